package com.elnodex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.elnodex.eapp.CordovaBridge;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class VideoplayerTest {

    private final CordovaBridge bridge = new CordovaBridge();

    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (PluginResult result : bridge.results) {
            statuses.add(result.getStrMessage());
        }
        return statuses;
    }

    // The player prepares and plays on threads of its own: let them and the main looper run.
    private void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void playsTheVideoAndReportsItsStatuses() throws Exception {
        String url = "file:///sdcard/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(bridge.activity).clearNextStartedActivities();
        bridge.exec("Videoplayer", "videoplay", "[{\"videoUrl\":\"" + url + "\"}]");
        assertEquals("跳转成功", statuses().get(0));
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("videoUrl"));

        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        assertEquals("VIDEO_START", statuses().get(1));
        // The device's part: the player's surface becomes available.
        JCMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        runFor(300);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());

        VideoPlayerActivity activity = screen.get();
        JCVideoPlayerStandard player = activity.findViewById(activity.getResources().getIdentifier("player_list_video", "id", activity.getPackageName()));
        player.startButton.performClick();
        player.startButton.performClick();
        runFor(1500);
        screen.pause();
        assertEquals(List.of("跳转成功", "VIDEO_START", "VIDEO_PAUSE", "VIDEO_RESUME", "VIDEO_COMPLETE", "VIDEO_PAUSE"), statuses());

        activity.findViewById(activity.getResources().getIdentifier("video_back", "id", activity.getPackageName())).performClick();
        assertTrue(activity.isFinishing());
        screen.stop().destroy();
        assertEquals("VIDEO_EXIT", statuses().get(6));
    }

    @Test
    public void answersBadArgsWithAnError() throws Exception {
        bridge.exec("Videoplayer", "videoplay", "[\"not an object\"]");
        assertEquals("参数错误", statuses().get(0));
    }
}
