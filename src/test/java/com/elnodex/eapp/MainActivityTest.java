/*
 * Tests the launcher under Robolectric: the start page chosen from settings, and hot updates
 * served by local UpdateServer instances. Bundles are zips built on the fly with an app_Eapp
 * folder holding .eapp.json and index.html. The check and download run off the main thread, so the
 * tests poll logs and preferences while idling the looper. Preferences and installed files persist
 * within a test, so each new CordovaBridge acts as a fresh app start on the same data.
 */
package com.elnodex.eapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import eapp.plugin.UIUpDate.FileZipUtils;
import eapp.server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same application context that MainActivity's preferences use.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder zips = new TemporaryFolder();

    /**
     * The last URL loaded into the Cordova WebView, read through its shadow.
     */
    private String loadedUrl(MainActivity activity) {
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        return shadowOf((WebView) appView.getView()).getLastLoadedUrl();
    }

    private String launchUrl() {
        return SharedPreferencesHelper.getString(context, "launchUrl", "");
    }

    @Test
    public void startsOnTheEmptyPageOrTheSetUrl() {
        MainActivity activity = new CordovaBridge().activity;
        // With no eapp_loadUrl set, the start page is the bundled empty page, and it is also
        // stored as launchUrl.
        assertEquals("file:///android_asset/emptyTihtml.html", launchUrl());
        assertEquals(launchUrl(), loadedUrl(activity));

        // A set URL replaces the empty page on the next start.
        SharedPreferencesHelper.putString(context, "eapp_loadUrl", "https://example.test/app/index.html");
        activity = new CordovaBridge().activity;
        assertEquals("https://example.test/app/index.html", launchUrl());
        assertEquals(launchUrl(), loadedUrl(activity));
    }

    /**
     * Each bundle has an .eapp.json naming its versionCode and entry page, and the page itself.
     */
    private void bundle(String name, int versionCode, String page) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zips.newFile(name)))) {
            zip.putNextEntry(new ZipEntry("app_Eapp/.eapp.json"));
            // The versionCode is written as a JSON string, not a number.
            zip.write(("{\"versionCode\":\"" + versionCode + "\",\"path\":\"index.html\"}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("app_Eapp/index.html"));
            zip.write(page.getBytes(StandardCharsets.UTF_8));
        }
    }

    // Runs the main looper until the tag has logged a line holding the text, as the app's threads work.
    private void awaitLog(String tag, String text) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds. The log message is joined with the
        // throwable so text that appears only in the exception also matches.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> (log.msg + log.throwable).contains(text))) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log " + tag + ": " + text);
    }

    private void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void downloadsANewerBundleAndShowsIt() throws Exception {
        // Storage permission is granted so the download step is not held up by a permission
        // request.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server serves the zips folder; its baseUrl is stored as getServerUrl so the launcher
        // checks against it.
        UpdateServer server = new UpdateServer(zips.getRoot(), 0);
        try {
            SharedPreferencesHelper.putString(context, "getServerUrl", server.baseUrl());
            // Nothing is served yet: the app asks, gets no update and stays on its start page.
            MainActivity activity = new CordovaBridge().activity;
            // With nothing installed, the check reports curVersionCode=null.
            awaitLog("onSuccess", "curVersionCode=null");
            idleFor(200);
            System.out.println("start page: " + loadedUrl(activity));
            assertEquals("file:///android_asset/emptyTihtml.html", loadedUrl(activity));

            bundle("bundle.zip", 2, "first");
            activity = new CordovaBridge().activity;
            // The bundle is unzipped into app_test beside the files dir, and its index.html
            // becomes the start page.
            String installed = context.getFilesDir().getParent() + "/app_test/app_Eapp/index.html";
            // Polls up to 200 rounds until the refresh has stored the installed page as launchUrl.
            for (int i = 0; i < 200 && !launchUrl().equals("file://" + installed); i++) {
                idleFor(50);
            }
            System.out.println("after the update: " + loadedUrl(activity));
            assertEquals("file://" + installed, loadedUrl(activity));
            assertEquals("first", new String(Files.readAllBytes(new File(installed).toPath()), StandardCharsets.UTF_8));

            // The next start asks with the installed versionCode, 2, and the same bundle is no update.
            new File(zips.getRoot(), "bundle.zip").delete();
            // Same versionCode 2 with different content. No download should happen, so the page
            // must still read "first".
            bundle("bundle.zip", 2, "second");
            // Old logs are cleared so awaitLog waits for this start's own check.
            ShadowLog.clear();
            new CordovaBridge();
            awaitLog("onSuccess", "curVersionCode=2");
            idleFor(500);
            assertEquals("first", new String(Files.readAllBytes(new File(installed).toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedDownloadKeepsTheInstalledBundle() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A version 1 bundle is installed by hand, so a served version 2 counts as newer.
        File installed = new File(context.getFilesDir().getParent(), "app_test/app_Eapp/index.html");
        installed.getParentFile().mkdirs();
        Files.write(new File(installed.getParentFile(), ".eapp.json").toPath(), "{\"versionCode\":\"1\",\"path\":\"index.html\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(installed.toPath(), "installed".getBytes(StandardCharsets.UTF_8));
        // The bundle that the check server offers.
        bundle("bundle.zip", 2, "second");
        UpdateServer server = new UpdateServer(zips.getRoot(), 0);
        // A second server over an empty folder, which holds no bundle to download.
        UpdateServer empty = new UpdateServer(zips.newFolder("empty"), 0);
        try {
            // The download server lacks the bundle that the check server offers and answers 404.
            SharedPreferencesHelper.putString(context, "getServerUrl", empty.baseUrl());
            // The activity's own FileZipUtils is reused to run a check against the other server.
            FileZipUtils fileZipUtils = ReflectionHelpers.getField(new CordovaBridge().activity, "fileZipUtils");
            fileZipUtils.checkNewVersion(server.baseUrl() + "app_base/checkVersion.do", "", true);
            awaitLog("onSuccess", server.baseUrl() + "app_base/checkVersion.do");
            idleFor(500);
            assertEquals("installed", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));

            // The served bundle is damaged: the deflated data of its index.html breaks off unzipping.
            File zip = new File(zips.getRoot(), "bundle.zip");
            byte[] bytes = Files.readAllBytes(zip.toPath());
            // Adding 19, the length of the entry name, points just past its first occurrence in
            // the local header. That is where the entry's compressed data starts when the header
            // has no extra field.
            int data = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("app_Eapp/index.html") + 19;
            // Flipping one bit of the deflated data breaks unzipping of index.html.
            bytes[data] ^= 0x04;
            Files.write(zip.toPath(), bytes);
            SharedPreferencesHelper.putString(context, "getServerUrl", server.baseUrl());
            ShadowLog.clear();
            new CordovaBridge();
            awaitLog("onSuccess", server.baseUrl() + "app_base/checkVersion.do");
            idleFor(500);
            // After a failed unzip the hand-installed page must still be there.
            assertEquals("installed", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
            empty.stop();
        }
    }

    @Test
    public void aWrongServerOnlyLogsAndThePageStays() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, so the check fails.
        SharedPreferencesHelper.putString(context, "getServerUrl", "http://127.0.0.1:1/");
        MainActivity activity = new CordovaBridge().activity;
        // The failure is only logged, and the empty page stays loaded.
        awaitLog("onFailure", "onFailure");
        assertEquals("file:///android_asset/emptyTihtml.html", loadedUrl(activity));
    }
}
