/*
 * Sets screen brightness from a JavaScript fraction by changing the current window's brightness
 * attribute, leaving the stored system brightness value as it was. Each call first checks the
 * write-settings permission, which may open the system permission screen. While the brightness
 * field is still zero, the call reads the system brightness into it. When writing is allowed and
 * automatic mode is on, the mode is switched to manual around the window change and then set back
 * to automatic.
 */
package cordova.plugin.brightnessAdjustment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class brightnessAdjustment extends CordovaPlugin {
  private static final String TAG = "brightnessAdjustment";
  /**
   * Stays zero until the first call, so the system brightness is normally read once; if the system
   * value is itself zero it is read again on the next call.
   */
  private int brightness = 0;
  private double param = 0;
  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    //Manifest.permission.WRITE_SETTINGS 权限特殊需要单独处理
    boolean canWrite = checkPermission();
    ContentResolver contentResolver = cordova.getContext().getContentResolver();
    if(brightness == 0){
      brightness = getScreenBrightness(cordova.getActivity());
    }
    if (action.equals("brightnessSetting")) {
      //没有修改系统设置的权限时只改变窗口亮度
      if(canWrite && isAutoBrightness(contentResolver)){
        stopAutoBrightness(cordova.getActivity());
        param = args.getDouble(0);
        // The argument is a fraction of full brightness, for example 0.5 gives (int)(0.5 * 255) =
        // 127, with the cast dropping any fractional part.
        brightness = (int)(param * 255);
        setBrightness(cordova.getActivity(), brightness);
        startAutoBrightness(cordova.getActivity());
      }else {
        param = args.getDouble(0);
        brightness = (int)(param * 255);
        setBrightness(cordova.getActivity(), brightness);
      }
      return true;
    }
    return false;
  }

  //判断当前模式是否属于自动调节
  private boolean isAutoBrightness(ContentResolver aContentResolver){
    boolean isAuto = false;
    // If the brightness-mode setting is missing, the exception is only printed and manual mode
    // (false) is returned.
    try {
      isAuto =
          Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
              == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }catch (Settings.SettingNotFoundException e){
      e.printStackTrace();
    }
    return isAuto;
  }

  //获取当前屏幕亮度
  private int getScreenBrightness(Activity activity){
    int nowBrightnessValue = 0;
    ContentResolver resolver = activity.getContentResolver();
    try{
      // On any failure the value stays 0, which leaves the brightness field unset so the next call
      // reads it again.
      nowBrightnessValue = Settings.System.getInt(
          resolver, Settings.System.SCREEN_BRIGHTNESS);
    } catch (Exception e){
      e.printStackTrace();
    }
    return nowBrightnessValue;
  }

  //通过窗口属性改变屏幕亮度
  private void setBrightness(final Activity activity, int brightness){
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    // Maps the 0–255 scale back to the window's 0–1 range, so 127 becomes about 0.498.
    lp.screenBrightness = brightness * (1f/255f);
    Log.d("lxy", "set  lp.screenBrightness == "+lp.screenBrightness);
    // Window attributes must be changed on the UI thread, and Cordova does not run execute there,
    // so the update is posted to it.
    activity.runOnUiThread(new Runnable() {
      @Override public void run() {
        activity.getWindow().setAttributes(lp);
      }
    });
  }

  //关闭系统自动调节亮度，停止调节
  private void stopAutoBrightness(Activity activity) {
    Settings.System.putInt(activity.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
  }

  //开启系统自动调节亮度，开始调节
  private void startAutoBrightness(Activity activity) {
    Settings.System.putInt(activity.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
  }

  //保存修改的android屏幕亮度
  private void saveBrightness(ContentResolver resolver, int brightness) {
    // Writes the system-wide brightness value and notifies observers of that setting's URI so they
    // see the change.
    Uri uri =
        Settings.System.getUriFor("screen_brightness");
    Settings.System.putInt(resolver, "screen_brightness",
        brightness);
    resolver.notifyChange(uri, null);
  }

  //检查有没有权限去修改屏幕亮度
  private boolean checkPermission(){
    // Before API 23 this permission is granted at install time, so true is returned. From 23 on,
    // missing access opens the write-settings page for this package and returns false for the
    // current call, so only the window brightness changes.
    if (Build.VERSION.SDK_INT >= 23) {//如果SDK版本不低于23，则动态申请权限
      boolean settingsCanWrite = Settings.System.canWrite(cordova.getContext());
      if (!settingsCanWrite){
        Uri selfPackageUri = Uri.parse("package:" + cordova.getContext().getPackageName());
        Intent userPermissionIntent =
            new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selfPackageUri);
        cordova.getActivity().startActivity(userPermissionIntent);
        return false;
      }
    }
    return true;
  }
}
