package com.elnodex.eapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

import eapp.plugin.UIUpDate.FileZipUtils;

/**
 * The launcher: shows the start page that FileZipUtils picks (the hot-updated bundle, the set URL,
 * the bundled page or the empty page), then asks the update server for a newer bundle.
 */
public class MainActivity extends CordovaActivity implements FileZipUtils.RefreshPage {

    private FileZipUtils fileZipUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileZipUtils = new FileZipUtils(this, this);
        fileZipUtils.checkPermission(this);
        loadStartPage();
        String base = SharedPreferencesHelper.getString(this, "getServerUrl", FileZipUtils.DEFAULT_SERVER_URL);
        fileZipUtils.checkNewVersion(base + "app_base/checkVersion.do", "", true);
    }

    private void loadStartPage() {
        String url = fileZipUtils.loadUrl(SharedPreferencesHelper.getString(this, "eapp_loadUrl", ""));
        SharedPreferencesHelper.putString(this, "launchUrl", url);
        loadUrl(url);
    }

    // Called by FileZipUtils from its download thread once a new bundle is unzipped.
    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadStartPage();
            }
        });
    }
}
