/*
 * Drives the device vibrator for three JavaScript actions: a single vibration of a given length,
 * cancelling any running vibration, and a timed on/off pattern. Each helper looks up the vibrator
 * service from the activity anew, and none of them calls the callback.
 */
package cordova.plugin.vibration;

import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Vibration extends CordovaPlugin {

    private int time;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("vibrate")) {
            // Length in milliseconds of the single vibration.
            time = args.getInt(0);
            vibratorStart(callbackContext,time);
            return true;
        } else if (action.equals("cancelVibration")) {
            vibratorStop(callbackContext);
            return true;
        } else if (action.equals("vibrateWithPattern")) {
            // Arguments are [pattern, repeat]. The pattern alternates wait and vibrate durations
            // in milliseconds, starting with a wait. Repeat is the index to loop from, or -1 to
            // play the pattern once. For example, [[0,200,100,200], -1] vibrates twice for 200 ms
            // with a 100 ms gap.
            int repeat = args.getInt(1);
            JSONArray set = args.optJSONArray(0);
            int len = set.length();
            long[] pattern = new long[len];
            for (int i=0;i<len;i++){
                pattern[i] = set.getInt(i);
            }
            vibrateWithPattern(callbackContext, pattern, repeat);
            return true;
        }
        return false;
    }

    private void vibratorStart(CallbackContext callbackContext,int time) {
        AppCompatActivity activity = cordova.getActivity();
        Vibrator vibrator = (Vibrator)activity.getSystemService(AppCompatActivity.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    private void vibrateWithPattern(CallbackContext callbackContext, long[] set, int repeat) {
        AppCompatActivity activity = cordova.getActivity();
        Vibrator vibrator = (Vibrator)activity.getSystemService(AppCompatActivity.VIBRATOR_SERVICE);
        vibrator.vibrate(set,repeat);
    }

    private void vibratorStop(CallbackContext callbackContext) {
        AppCompatActivity activity = cordova.getActivity();
        Vibrator vibrator = (Vibrator) activity.getSystemService(AppCompatActivity.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

}
