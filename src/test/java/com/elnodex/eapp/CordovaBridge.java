/*
 * Each new bridge builds and sets up a new MainActivity, so creating one runs the whole start
 * sequence, including the update check. exec calls a plug-in by service name and collects every
 * result it sends.
 */
package com.elnodex.eapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The test side of the JavaScript bridge: starts MainActivity and calls its plug-ins as
 * cordova.exec does, keeping every result sent to the callback.
 */
public class CordovaBridge {

    /**
     * Built at construction, so merely creating a bridge starts the app once.
     */
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final List<PluginResult> results = new ArrayList<>();

    public List<PluginResult> exec(String service, String action, String rawArgs) throws JSONException {
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        // Overrides sendPluginResult so results are collected here instead of being sent to the
        // web view.
        CallbackContext callback = new CallbackContext("test", appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
        // Passes the arguments as a raw JSON string, as cordova.exec delivers them.
        appView.getPluginManager().getPlugin(service).execute(action, rawArgs, callback);
        // Idles the main looper so results that the plug-in posts there arrive before the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }
}
