/*
 * Hooks crash handling into Cordova start-up by handing the app context and the current activity
 * to the CrashHandler singleton when the plugin is initialized.
 */
package com.elnodex.eapp.crash;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class CrashLogPlugin extends CordovaPlugin {

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);

    CrashHandler.getInstance().init(cordova.getContext(), cordova.getActivity());

  }

}
