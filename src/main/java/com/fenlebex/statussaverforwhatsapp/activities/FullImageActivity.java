/*
 * Shows one status full screen. An image is loaded through Glide into the image view, or a video
 * plays in the video view with playback controls. Only the view for the chosen case is made
 * visible.
 */
package com.fenlebex.statussaverforwhatsapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import statussaverit.whatsappstatussaver.whatsappsaver.R;

/**
 * Shows the image of extra "url" or plays the video of extra "video", titled by extra "title".
 */
public class FullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // A missing title extra sets a null title.
        setTitle(getIntent().getStringExtra("title"));

        String url = getIntent().getStringExtra("url");
        String video = getIntent().getStringExtra("video");
        // url is checked first, so an intent with both extras shows only the image. With neither
        // extra, the views stay as the layout set them.
        if (url != null) {
            ImageView image = findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).into(image);
        } else if (video != null) {
            VideoView player = findViewById(R.id.video);
            player.setVisibility(View.VISIBLE);
            player.setMediaController(new MediaController(this));
            player.setVideoPath(video);
            player.start();
        }
    }
}
