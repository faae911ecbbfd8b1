/*
 * Turns the video player's user-action events into status reports for the JavaScript side. Every
 * event is logged. Five of them also call Videoplayer.videoStatusCallBack: start icon, start
 * thumbnail, pause, resume and auto-complete. Those calls reach JavaScript only through the
 * callback stored by an earlier videoplay action. VideoPlayerActivity installs this listener each
 * time it resumes.
 */
package com.elnodex.video;

import android.util.Log;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;

class MyUserActionStandard implements JCUserActionStandard{

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        // Only the event type picks a branch; url, screen and the extra objects are ignored.
        switch (type) {
            case JCUserAction.ON_CLICK_START_ICON :
                Log.e("USER_EVENT","ON_CLICK_START_ICON");
                // Like every call to videoStatusCallBack, this needs the static callback to be set
                // already, or sending the result fails with a NullPointerException.
                Videoplayer.videoStatusCallBack("VIDEO_START");
                break;
            case JCUserAction.ON_CLICK_START_ERROR :
                Log.e("USER_EVENT","ON_CLICK_START_ERROR");
                break;
            case JCUserAction.ON_CLICK_START_AUTO_COMPLETE :
                Log.e("USER_EVENT","ON_CLICK_START_AUTO_COMPLETE");
                break;
            case JCUserAction.ON_CLICK_PAUSE :
                Videoplayer.videoStatusCallBack("VIDEO_PAUSE");
                Log.e("USER_EVENT","ON_CLICK_PAUSE");
                break;
            case JCUserAction.ON_CLICK_RESUME :
                Videoplayer.videoStatusCallBack("VIDEO_RESUME");
                Log.e("USER_EVENT","ON_CLICK_RESUME");
                break;
            case JCUserAction.ON_SEEK_POSITION :
                Log.e("USER_EVENT","ON_SEEK_POSITION");
                break;
            case JCUserAction.ON_AUTO_COMPLETE :
                Videoplayer.videoStatusCallBack("VIDEO_COMPLETE");
                Log.e("USER_EVENT","ON_AUTO_COMPLETE");
                break;
            case JCUserAction.ON_ENTER_FULLSCREEN :
                Log.e("USER_EVENT","ON_ENTER_FULLSCREEN");
                break;
            case JCUserAction.ON_QUIT_FULLSCREEN :
                Log.e("USER_EVENT","ON_QUIT_FULLSCREEN");
                break;
            case JCUserAction.ON_ENTER_TINYSCREEN :
                Log.e("USER_EVENT","ON_ENTER_TINYSCREEN");
                break;
            case JCUserAction.ON_QUIT_TINYSCREEN :
                Log.e("USER_EVENT","ON_QUIT_TINYSCREEN");
                break;
            case JCUserAction.ON_TOUCH_SCREEN_SEEK_VOLUME :
                Log.e("USER_EVENT","ON_TOUCH_SCREEN_SEEK_VOLUME");
                break;
            case JCUserAction.ON_TOUCH_SCREEN_SEEK_POSITION :
                Log.e("USER_EVENT","ON_TOUCH_SCREEN_SEEK_POSITION");
                break;
            // A start from the thumbnail is reported as VIDEO_START, the same as a start from the
            // icon, so JavaScript cannot tell the two apart.
            case JCUserActionStandard.ON_CLICK_START_THUMB :
                Log.e("USER_EVENT","ON_CLICK_START_THUMB");
                Videoplayer.videoStatusCallBack("VIDEO_START");
                break;
            case JCUserActionStandard.ON_CLICK_BLANK :
                Log.e("USER_EVENT","ON_CLICK_BLANK");
                break;
            // Unlisted event codes are only logged, and nothing is sent to JavaScript.
            default:
                Log.e("USER_EVENT","unknow");
                break;
        }
    }
}
