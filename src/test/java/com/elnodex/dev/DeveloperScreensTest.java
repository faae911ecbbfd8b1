/*
 * Drives the developer screens in Robolectric: the home list and its three buttons, the www list
 * opening a text asset, and the start-URL screen's set, reset and scan paths. The scan is tried
 * with permissions denied, then granted. Views are found by resource name, as the app does, and
 * each click idles the main looper before the started intent is read.
 */
package com.elnodex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.fileSystem.FileSystemActivity;
import com.elnodex.dev.www.WwwActivity;
import com.elnodex.eapp.SharedPreferencesHelper;
import com.yanzhenjie.permission.PermissionActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    /**
     * The generic return type lets callers assign the view straight to a TextView or RecyclerView
     * without a cast.
     */
    private static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Works only for a position already bound on screen; findViewHolderForAdapterPosition returns
     * null for any other position.
     */
    private static String row(RecyclerView list, int position, String id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(item.getResources().getIdentifier(id, "id", item.getContext().getPackageName()))).getText().toString();
    }

    /**
     * Returns null when the click started no activity.
     */
    private static Intent click(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeListsThePluginsAndOpensTheTools() {
        DeveloperActivity home = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        RecyclerView plugins = view(home, "plugin_list");
        // Seven is the number of entries in the bundled metadata block.
        assertEquals(7, plugins.getAdapter().getItemCount());
        assertEquals("cordova-plugin-awake", row(plugins, 0, "rv_name"));
        // The expected version keeps a leading space, as the row text has one after the colon.
        assertEquals(" 1.0.0", row(plugins, 0, "rv_version"));

        assertEquals(ResetIndexActivity.class.getName(), click(home, "open_reset").getComponent().getClassName());
        assertEquals(FileSystemActivity.class.getName(), click(home, "open_file_system").getComponent().getClassName());
        assertEquals(WwwActivity.class.getName(), click(home, "open_www").getComponent().getClassName());
    }

    @Test
    public void wwwListsTheWebFilesAndShowsATextFile() {
        WwwActivity www = Robolectric.buildActivity(WwwActivity.class).setup().get();
        RecyclerView files = view(www, "wrecyclerview");
        assertEquals("cordova_plugins.js", row(files, 0, "rv_file"));

        // Tapping the first web file starts the text viewer with its asset path in "assets", which
        // the next lines feed into ConfigFileActivity.
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(www).getNextStartedActivity();
        assertEquals("www/cordova_plugins.js", open.getStringExtra("assets"));
        ConfigFileActivity config = Robolectric.buildActivity(ConfigFileActivity.class, open).setup().get();
        assertTrue(((TextView) view(config, "config_text")).getText().toString().contains("module.exports.metadata"));
    }

    @Test
    public void resetIndexSetsResetsAndScansTheStartUrl() throws Exception {
        // Set before the screen is built, because the field is filled from launchUrl on create.
        SharedPreferencesHelper.putString(RuntimeEnvironment.getApplication(), "launchUrl", "file:///android_asset/emptyTihtml.html");
        ResetIndexActivity reset = Robolectric.buildActivity(ResetIndexActivity.class).setup().get();
        TextView field = view(reset, "et_indexurl");
        assertEquals("file:///android_asset/emptyTihtml.html", field.getText().toString());

        field.setText("https://example.test/new.html");
        click(reset, "setbtn");
        assertEquals("https://example.test/new.html", SharedPreferencesHelper.getString(reset, "eapp_loadUrl", ""));
        // Reset puts the empty page back both in eapp_loadUrl and in the field.
        click(reset, "resetbtn");
        assertEquals("file:///android_asset/emptyTihtml.html", SharedPreferencesHelper.getString(reset, "eapp_loadUrl", ""));
        assertEquals("file:///android_asset/emptyTihtml.html", field.getText().toString());

        // Denied: the permission screen asks, the user refuses, and a toast says so.
        Intent ask = click(reset, "takescan");
        // The permission prompt is its own PermissionActivity, built from the intent that the scan
        // button started.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // One denied result for each of the two requested permissions.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // AndPermission checks the answer again off the main thread before it calls back.
        for (int i = 0; i < 40 && ShadowToast.shownToastCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("没有扫描权限", ShadowToast.getTextOfLatestToast());

        // With both permissions granted, the next scan click goes straight to the scanner.
        shadowOf(reset.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent scan = click(reset, "takescan");
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner returns its text under "codedContent", and that text must land in the field.
        shadowOf(reset).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://example.test/scanned.html"));
        assertEquals("https://example.test/scanned.html", field.getText().toString());
    }
}
