package com.lornero.videostatus.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lornero.videostatus.R;

import java.util.List;

import app.model.VideoInfo;
import app.ui.sheet.VideoPlayerSheet;

/**
 * Plays a user's videos full screen, one per page, from the tapped one on. The extras are those a
 * user's video list passes: video_list, position, apiPage (the last page loaded), typeLayout,
 * type and id (the user).
 */
public class SliderPagerVideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_pager_video_play);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            @SuppressWarnings("unchecked")
            List<VideoInfo> videos = (List<VideoInfo>) intent.getSerializableExtra("video_list");
            VideoPlayerSheet sheet = VideoPlayerSheet.newInstance(videos,
                    intent.getIntExtra("position", 0),
                    intent.getIntExtra("apiPage", 1),
                    intent.getStringExtra("typeLayout"),
                    intent.getStringExtra("type"),
                    intent.getStringExtra("id"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameContainer, sheet)
                    .commit();
        }
    }
}
