/*
 * Detects phone shakes with the accelerometer and reports each one to JavaScript through a
 * callback that stays open across many results. shakeIt registers the listener and stores the
 * callback. A reading beyond the threshold sets isShake and schedules END_SHAKE on the handler 500
 * ms later, which clears the flag and sends a result. shakeItClose sets the flag and unregisters
 * the listener.
 */
package cordova.plugin.shakeIt;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
    /**
     * Debounce flag shared by the listener, the handler and execute. While it is true, readings
     * are ignored, so one shake is reported for each 500 ms window.
     */
    private boolean isShake = false;
    private CallbackContext mCallbackContext;
    private static final int START_SHAKE = 0x001;
    private static final int AGAIN_SHAKE = 0x002;
    private static final int END_SHAKE = 0x003;
    private SensorManager mSensorManager;
    // A reading past this on any axis (m/s², gravity is about 9.8) counts as a shake.
    private final SensorEventListener mShakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] v = event.values;
            // For example, a reading of 18 on the x axis passes, while a phone resting flat shows
            // about 9.8 on z and does not.
            if (!isShake && (Math.abs(v[0]) > 17 || Math.abs(v[1]) > 17 || Math.abs(v[2]) > 17)) {
                isShake = true;
                mHandler.sendEmptyMessageDelayed(END_SHAKE, 500);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("shakeIt")) {
            // The no-argument Handler binds to the looper of the thread making this first call,
            // and later END_SHAKE messages are handled there.
            if(mHandler == null)
                mHandler = new MyHandler();
            isShake = false;
            // A kept NO_RESULT tells Cordova not to release the callback, so later shake results
            // can still reach JavaScript.
            PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT);
            mPlugin.setKeepCallback(true);
            callbackContext.sendPluginResult(mPlugin);
            mCallbackContext = callbackContext;
            // Each shakeIt call registers the same listener object again and replaces the stored
            // callback with the newest one.
            mSensorManager = (SensorManager) cordova.getActivity().getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(mShakeListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            return true;
        } else if (action.equals("shakeItClose")){
            isShake = true;
            if (mSensorManager != null)
                mSensorManager.unregisterListener(mShakeListener);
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
                    // Keeping the callback again lets each later shake be delivered on the same
                    // JavaScript callback.
                    mPlugin.setKeepCallback(true);
                    mCallbackContext.sendPluginResult(mPlugin);
                    break;
            }
        }
    }
}
