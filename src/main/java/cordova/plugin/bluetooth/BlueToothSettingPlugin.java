/*
 * Exposes one JavaScript action, openBluetoothSetting, which opens the system Bluetooth settings
 * screen from the host activity and reports success at once, without waiting for the user to come
 * back.
 */
package cordova.plugin.bluetooth;

import android.content.Intent;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BlueToothSettingPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("openBluetoothSetting")) {
            openBluetoothSetting(callbackContext);
            return true;
        }
        // Returning false for any other action tells Cordova the action is unknown, so the
        // JavaScript error callback runs.
        return false;
    }

    //打开蓝牙设置界面
    private void openBluetoothSetting(CallbackContext callbackContext) {
        Intent intent=new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        cordova.getActivity().startActivity(intent);
        callbackContext.success();
    }
}
