/*
 * The playback position survives recreation. onPause records it, onSaveInstanceState stores it in
 * the bundle, onCreate reads it back, and the prepared listener seeks to it before starting.
 * Playback starts by itself once the video is prepared; the MediaController anchored to the video
 * view gives the pause and seek controls.
 */
package com.jalmeren.jalmeren.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalmeren.jalmeren.oem.R;

import java.io.File;

/**
 * Plays one video with playback controls. Extras: "VideoURi", a local file path or a uri
 * string, and "Title", shown in the top bar.
 */
public class VideoViewactivity extends Activity {

    private VideoView videoView;
    /**
     * Milliseconds from the start; 0 plays from the beginning.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        TextView title = (TextView) findViewById(R.id.txtVideoTitle);
        String titleText = getIntent().getStringExtra("Title");
        title.setText(titleText != null ? titleText : "");
        findViewById(R.id.txtVideoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoView = (VideoView) findViewById(R.id.videoView);
        String video = getIntent().getStringExtra("VideoURi");
        if (TextUtils.isEmpty(video)) {
            Toast.makeText(this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the rest of onCreate from setting up a player while the
            // activity finishes.
            return;
        }
        // A path naming an existing file is played as a file uri; anything else, such as a content
        // or network uri string, is parsed as given.
        Uri uri = new File(video).exists() ? Uri.fromFile(new File(video)) : Uri.parse(video);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks before starting, so a recreated screen resumes where it paused instead of
                // at 0.
                videoView.seekTo(position);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoViewactivity.this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own; the screen stays open after the toast.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Read before pause() so it captures where playback actually was.
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }
}
