/*
 * Shows a player for the URL passed in the "videoUrl" intent extra, which Videoplayer.execute
 * supplies when it starts this activity. Layout and view ids are looked up by name at runtime. Its
 * lifecycle drives the status reports: onResume installs the action listener and starts playback
 * by clicking the start button. onPause pauses the shared media player and reports VIDEO_PAUSE.
 * onDestroy reports VIDEO_EXIT and releases every player.
 */
package com.elnodex.video;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayerActivity extends AppCompatActivity {

    private JCVideoPlayerStandard player;
    private TextView back_tx;

    String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier resolves the layout by name within the app's package, and returns 0 if no
        // resource of that name exists.
        setContentView(getResources().getIdentifier("activity_videoplayer", "layout", getPackageName()));

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // Requires the activity to be started with extras that contain "videoUrl"; getExtras() is
        // null when there are none.
        videoUrl = this.getIntent().getExtras().getString("videoUrl");

        Log.e("-----视频地址--->",videoUrl);

        back_tx = findViewById(getResources().getIdentifier("video_back","id",getPackageName()));

        player = findViewById(getResources().getIdentifier("player_list_video","id",getPackageName()));
        player.setUp(videoUrl,
                0,"");
        player.widthRatio = 0;
        player.heightRatio = 0;

        back_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("---->","video back click");
                VideoPlayerActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // When the player library handles the back press itself, the method returns early and the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause() throws IllegalStateException if the media player is not in a pausable state. The
        // catch lets onPause still report the pause.
        try {
            JCMediaManager.instance().mediaPlayer.pause();
        }catch (IllegalStateException e){
            Log.e("--异常捕获-->","-------->");
        }
        // Sent on every pause, including the one just before the activity finishes.
        Videoplayer.videoStatusCallBack("VIDEO_PAUSE");
        Log.e("------->","onPause");
    }

        @Override
        protected void onResume() {
        super.onResume();
        Log.e("------->","onResume");
        //自定义tis类型事件
        JCVideoPlayerStandard.setJcUserAction(new MyUserActionStandard());
        //模拟视频播放点击
        player.startButton.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // VIDEO_EXIT is sent before the players are released.
        Videoplayer.videoStatusCallBack("VIDEO_EXIT");
        JCVideoPlayer.releaseAllVideos();
        Log.e("------->","destroy");
    }
}
