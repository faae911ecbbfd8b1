/*
 * Bridges JavaScript to the native video screen. On the "videoplay" action, execute stores the
 * caller's callback in a static field, reads the URL, starts VideoPlayerActivity and replies at
 * once. After that, the activity and MyUserActionStandard push status strings through the static
 * videoStatusCallBack to that same callback. A videoplay call must therefore come before any
 * status report. Every result, including the argument error, is sent with OK status and kept
 * alive, so JavaScript tells them apart only by the message text.
 */
package com.elnodex.video;

import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videoplayer extends CordovaPlugin {


    /**
     * Static so the activity and the action listener can reach it without a plugin instance. Each
     * videoplay call overwrites it, so statuses go only to the most recent caller.
     */
    private static CallbackContext videoCallBack = null;

    /**
     * Needs videoCallBack set by an earlier videoplay call. Each result keeps the callback alive
     * so later statuses reach the same handler. Input ON_CLICK_START_THUMB is reported as
     * VIDEO_START, and any unlisted string is sent as the unknown-status text.
     */
    public static void videoStatusCallBack(String videoStatus){
        // A switch on a null String throws NullPointerException.
        switch (videoStatus){
            case "VIDEO_PAUSE":
                Log.e("-------->",videoStatus);
                PluginResult VideoPause = new PluginResult(
                        PluginResult.Status.OK,
                        "VIDEO_PAUSE" // 要回传的值
                );
                VideoPause.setKeepCallback(true);
                videoCallBack.sendPluginResult(VideoPause);
                break;

            case "VIDEO_COMPLETE":
                Log.e("-------->",videoStatus);
                PluginResult VideoComplete = new PluginResult(
                        PluginResult.Status.OK,
                        "VIDEO_COMPLETE" // 要回传的值
                );
                VideoComplete.setKeepCallback(true);
                videoCallBack.sendPluginResult(VideoComplete);
                break;

            case "ON_CLICK_START_THUMB":
                Log.e("-------->",videoStatus);
                PluginResult Videostart = new PluginResult(
                        PluginResult.Status.OK,
                        "VIDEO_START" // 要回传的值
                );
                Videostart.setKeepCallback(true);
                videoCallBack.sendPluginResult(Videostart);
                break;

            case "VIDEO_START":
                Log.e("-------->",videoStatus);
                PluginResult Videostart2 = new PluginResult(
                        PluginResult.Status.OK,
                        "VIDEO_START" // 要回传的值
                );
                Videostart2.setKeepCallback(true);
                videoCallBack.sendPluginResult(Videostart2);
                break;

            case "VIDEO_RESUME":
                Log.e("-------->",videoStatus);
                PluginResult Videoresume = new PluginResult(
                        PluginResult.Status.OK,
                        "VIDEO_RESUME" // 要回传的值
                );
                Videoresume.setKeepCallback(true);
                videoCallBack.sendPluginResult(Videoresume);
                break;

            case "VIDEO_EXIT":
                Log.e("-------->",videoStatus);
                PluginResult VideoExit = new PluginResult(
                        PluginResult.Status.OK,
                        "VIDEO_EXIT" // 要回传的值
                );
                VideoExit.setKeepCallback(true);
                videoCallBack.sendPluginResult(VideoExit);
                break;

            default:
                Log.e("-------->","未知状态");
                PluginResult Other = new PluginResult(
                        PluginResult.Status.OK,
                        "未知状态" // 要回传的值
                );
                Other.setKeepCallback(true);
                videoCallBack.sendPluginResult(Other);
                break;

        }
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("videoplay")){

            // Stored before parsing so that the catch block can still reply through it.
            videoCallBack = callbackContext;
            try {

                // Parses args, the argument array of cordova.exec, whose first item holds a videoUrl field.
                JSONObject obj = new JSONArray(args).getJSONObject(0);

                // Example: args [{"videoUrl":"a.mp4"}] yields "a.mp4". For [] or a missing field,
                // a JSONException jumps to the catch before any activity starts.
                Log.e("-----传入--->","videoUrl"+obj.getString("videoUrl"));

                String videoUrl = obj.getString("videoUrl");

                Intent intent = new Intent(cordova.getActivity(), VideoPlayerActivity.class);

                intent.putExtra("videoUrl", videoUrl);

                // startActivity does not wait for playback, so the reply below reaches JavaScript
                // before the player appears.
                cordova.getActivity().startActivity(intent);

                PluginResult VideoStart = new PluginResult(
                        PluginResult.Status.OK,
                        "跳转成功" // 要回传的值
                );
                VideoStart.setKeepCallback(true);
                videoCallBack.sendPluginResult(VideoStart);

            }catch (JSONException e){

                Log.e("-------->","videoplay参数没传进来");

                // The bad-argument case is reported with OK status, so it reaches the JavaScript
                // success handler and not the error handler.
                PluginResult VideoParams = new PluginResult(
                        PluginResult.Status.OK,
                        "参数错误" // 要回传的值
                );
                VideoParams.setKeepCallback(true);
                videoCallBack.sendPluginResult(VideoParams);
            }

            // Returns true even after a parse failure, because a reply has already been sent.
            return true;

        }else{

            // Any other action returns false, which Cordova reports to JavaScript as an invalid
            // action.
            return false;
        }
    }


}
