package cordova.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import com.elnodex.eapp.CordovaBridge;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private final CordovaBridge bridge = new CordovaBridge();

    @Test
    public void awakePluginEchoesAndKeepsTheScreenOn() throws Exception {
        assertEquals("hi", bridge.exec("AwakePlugin", "coolMethod", "[\"hi\"]").get(0).getStrMessage());
        assertEquals(PluginResult.Status.ERROR.ordinal(), bridge.exec("AwakePlugin", "coolMethod", "[\"\"]").get(1).getStatus());

        bridge.exec("AwakePlugin", "keepAwake", "[]");
        WindowManager.LayoutParams attributes = bridge.activity.getWindow().getAttributes();
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1f, attributes.screenBrightness, 0f);

        bridge.exec("AwakePlugin", "keepAwakeClose", "[]");
        attributes = bridge.activity.getWindow().getAttributes();
        assertEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(-1f, attributes.screenBrightness, 0f);
    }

    @Test
    public void bluetoothPluginOpensTheBluetoothSettings() throws Exception {
        bridge.exec("BlueToothSettingPlugin", "openBluetoothSetting", "[]");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(bridge.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessPluginSetsTheWindowBrightness() throws Exception {
        shadowOf(bridge.activity).clearNextStartedActivities();
        ContentResolver resolver = bridge.activity.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        bridge.exec("brightnessAdjustment", "brightnessSetting", "[0.5]");
        assertEquals(0.5f, bridge.activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertNull(shadowOf(bridge.activity).getNextStartedActivity());
        // The user's brightness mode stays as it was, manual or automatic.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        bridge.exec("brightnessAdjustment", "brightnessSetting", "[0.3]");
        assertEquals(0.3f, bridge.activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

        // Without the right to write settings, it asks for the write-settings screen first.
        shadowOf((AppOpsManager) bridge.activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), bridge.activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        bridge.exec("brightnessAdjustment", "brightnessSetting", "[0.2]");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(bridge.activity).getNextStartedActivity().getAction());
        assertEquals(0.2f, bridge.activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void vibrationPluginDrivesTheVibrator() throws Exception {
        ShadowVibrator vibrator = shadowOf((Vibrator) bridge.activity.getSystemService(Context.VIBRATOR_SERVICE));
        bridge.exec("Vibration", "vibrate", "[300]");
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());

        bridge.exec("Vibration", "vibrateWithPattern", "[[100, 200, 300], -1]");
        assertArrayEquals(new long[]{100, 200, 300}, vibrator.getPattern());

        bridge.exec("Vibration", "cancelVibration", "[]");
        assertFalse(vibrator.isVibrating());
    }

    private void shake(ShadowSensorManager sensors) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 0, 9.8f}).build());
    }

    @Test
    public void shakeItAnswersOncePerShakeUntilClosed() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) bridge.activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        bridge.exec("ShakeIt", "shakeIt", "[]");
        shake(sensors);
        shake(sensors);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, bridge.results.size());
        assertEquals("摇一摇", bridge.results.get(1).getStrMessage());

        bridge.exec("ShakeIt", "shakeItClose", "[]");
        assertTrue(sensors.getListeners().isEmpty());
        shake(sensors);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("摇一摇功能已关闭", bridge.results.get(bridge.results.size() - 1).getStrMessage());
        assertEquals(3, bridge.results.size());
    }

    @Test
    public void crashLogPluginWritesUncaughtExceptionsToAFileAndHandsThemOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // Each start loads the plug-in again; the handler it replaced stays the one it hands on to.
        new CordovaBridge();
        new CordovaBridge();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        thread.start();
        thread.join();
        File[] logs = bridge.activity.getExternalFilesDir("crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".txt"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: crash for the log"));
        assertEquals("crash for the log", handedOn.get(0).getMessage());
        assertEquals(1, handedOn.size());
    }
}
