/*
 * Dispatches three actions. keepAwake and keepAwakeClose change the activity window's
 * keep-screen-on flag and brightness override on the UI thread, then reply OK from inside that
 * same Runnable. The reply therefore fires only after the window change is applied. Repeating
 * either action has no further effect. coolMethod echoes back a non-empty string.
 */
package cordova.plugin.awake;

import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the screen on at full brightness, or releases it, on request from JavaScript.
 */
public class AwakePlugin extends CordovaPlugin {

    /**
     * Unknown actions return false; only these three names are handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("coolMethod")) {
            // Throws JSONException out of execute when args is empty.
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }else if(action.equals("keepAwake")){
            this.keepAwake(callbackContext);
            return true;

        }else if(action.equals("keepAwakeClose")){
            this.keepAwakeClose(callbackContext);
            return true;
        }
        return false;
    }

    private void keepAwake(CallbackContext  callbackContext){
        try {
            // The try only covers posting the Runnable. An exception raised later inside run()
            // happens on the UI thread, outside this catch, so no error is sent for it.
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // getAttributes returns the window's layout parameters. The change takes
                    // effect only when setAttributes is called with them.
                    WindowManager.LayoutParams localLayoutParams = cordova.getActivity().getWindow().getAttributes();
                    // Full brightness for this window only; the system setting is untouched.
                    localLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    cordova.getActivity().getWindow().setAttributes(localLayoutParams);

                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                }
            });
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
    }

    private void keepAwakeClose(CallbackContext  callbackContext){
        try {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag lets the screen time out normally again.
                    cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    WindowManager.LayoutParams localLayoutParams = cordova.getActivity().getWindow().getAttributes();
                    // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
                    localLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    cordova.getActivity().getWindow().setAttributes(localLayoutParams);

                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                }
            });
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
    }




    private void coolMethod(String message, CallbackContext callbackContext) {
        // Null or "" sends the error message; for example, "hi" is returned to the success
        // callback as "hi".
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
