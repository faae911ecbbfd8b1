/*
 * Plays the video whose full path comes in the "sign" extra in a VideoView, and the back label
 * closes the screen.
 */
package com.elnodex.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

//视频播放页面："sign" 为视频文件的完整路径
public class GSYVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_gsy_video", "layout", getPackageName()));
        TextView back = findViewById(getResources().getIdentifier("gsy_back", "id", getPackageName()));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView video = findViewById(getResources().getIdentifier("gsy_video", "id", getPackageName()));
        // The MediaController supplies the play, pause and seek controls shown over the video.
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("sign"));
        // start is called right after setting the path; the VideoView begins playing once it has
        // prepared the file.
        video.start();
    }
}
