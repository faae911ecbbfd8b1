package cordova.plugin.shakeIt;

import android.os.Handler;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ShakeIt extends CordovaPlugin {
    private static final String TAG = "ShakeIt";
    private MyHandler mHandler;
    private boolean isShake = false;
    private CallbackContext mCallbackContext;
    private static final int START_SHAKE = 0x001;
    private static final int AGAIN_SHAKE = 0x002;
    private static final int END_SHAKE = 0x003;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("shakeIt")) {
            if(mHandler == null)
                mHandler = new MyHandler();
            isShake = false;
            PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT);
            mPlugin.setKeepCallback(true);
            callbackContext.sendPluginResult(mPlugin);
            mCallbackContext = callbackContext;
            return true;
        } else if (action.equals("shakeItClose")){
            isShake = true;
            callbackContext.success("摇一摇功能已关闭");
            return true;
        }
        return false;
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case END_SHAKE:
                    isShake = false;
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "摇一摇");
                    mPlugin.setKeepCallback(true);
                    mCallbackContext.sendPluginResult(mPlugin);
                    break;
            }
        }
    }
}
