/*
 * Pages through the shared list of found status files in a ViewPager2 titled "n / total" and
 * copies the current page's file into the download folder. A saved file goes to the head of the
 * matching shared downloads list, and an event is posted on the event bus. shownPage tracks the
 * page on screen so that it can be rebound, which stops any video playing there, when the user
 * swipes away or the screen pauses.
 */
package com.lornero.videostatus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.ImageNotifyEvent;
import com.lornero.videostatus.util.StringHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Pages through the statuses the status saver found (extra "type": "image" or "video") from the
 * tapped "position", and saves the shown one into the downloads folder, where the downloads lists
 * pick it up.
 */
public class StatusDetail extends AppCompatActivity {

    /**
     * statusFiles returns the ApiConstants list itself, so this field and that list are the same
     * object.
     */
    protected List<File> files;
    protected boolean isVideo;
    protected ViewPager2 viewPager;
    private StatusPagerAdapter pagerAdapter;
    /**
     * -1 until onCreate sets it, which the guards in onPause and the page callback check.
     */
    private int shownPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_status_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isVideo = "video".equals(getIntent().getStringExtra("type"));
        // isVideo must be set first, because statusFiles picks its list by it.
        files = statusFiles();
        int position = getIntent().getIntExtra("position", 0);

        viewPager = findViewById(R.id.viewpager_status_detail);
        pagerAdapter = new StatusPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, false);
        shownPage = position;
        // For example, position 2 in a list of 5 files gives the title "3 / 5".
        setTitle((position + 1) + " / " + files.size());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                // a video left playing on the page before is reset to its first frame
                if (shownPage >= 0 && shownPage != page) {
                    // Rebinding the old page runs onBindViewHolder, which stops its playback and
                    // shows the image again.
                    pagerAdapter.notifyItemChanged(shownPage);
                }
                shownPage = page;
                setTitle((page + 1) + " / " + files.size());
            }
        });

        View save = findViewById(R.id.ll_download_sd);
        save.setOnClickListener(v -> saveStatus());
    }

    /** The list the status saver showed: the found statuses. */
    protected List<File> statusFiles() {
        // Protected so that a subclass can page through a different list.
        return isVideo ? ApiConstants.statusVideos : ApiConstants.statusImages;
    }

    /** Copies the shown status into the downloads folder and tells the downloads lists. */
    private void saveStatus() {
        // With no files, get on the current item would throw, so nothing is saved.
        if (files.isEmpty()) {
            return;
        }
        // The current item is the index of the page on screen, the same index into files.
        File source = files.get(viewPager.getCurrentItem());
        File folder = new File(ApiConstants.downloadFolder);
        // The copy keeps the source's name; FileOutputStream overwrites a file of that name
        // already in the folder.
        File target = new File(folder, source.getName());
        try {
            // The result of mkdirs is not checked; if the folder is missing, opening the output
            // throws and the catch reports the failure.
            folder.mkdirs();
            // try-with-resources closes both streams, even when a read or write fails.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // Only the bytes each read returns are written: a 10000-byte file is one 8192-byte
                // write and one of 1808 bytes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure nothing is added to the downloads list and no event is posted.
            Toast.makeText(this, R.string.status_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        List<File> downloads = isVideo ? ApiConstants.downloadVideos : ApiConstants.downloadImages;
        // File equality compares paths, so saving the same status twice keeps a single entry.
        if (!downloads.contains(target)) {
            // Inserting at 0 puts the newest save first.
            downloads.add(0, target);
        }
        if (isVideo) {
            // A saved video posts its path in a StringHolder; a saved image posts a plain
            // ImageNotifyEvent.
            EventBusHolder.getBus().post(new StringHolder(target.getPath()));
        } else {
            EventBusHolder.getBus().post(new ImageNotifyEvent());
        }
        Toast.makeText(this, getString(R.string.status_saved, folder.getPath()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rebinding the page on screen stops a video that is playing when the user leaves.
        if (shownPage >= 0) {
            pagerAdapter.notifyItemChanged(shownPage);
        }
    }

    /** One page per file: the image, or a video's first frame that plays in place on tap. */
    private class StatusPagerAdapter extends RecyclerView.Adapter<StatusPagerAdapter.PageHolder> {

        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(StatusDetail.this).inflate(R.layout.status_detail_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            File file = files.get(position);
            // Holders are reused, so any playback and the visibility left by an earlier file are
            // reset first.
            holder.videoView.stopPlayback();
            holder.videoView.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(StatusDetail.this).load(file).placeholder(R.drawable.placeholder_portable).into(holder.image);
            holder.play.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            // The listener captures this bind's file, so a tap plays the file shown on this page.
            holder.play.setOnClickListener(v -> {
                holder.image.setVisibility(View.GONE);
                holder.play.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.videoView.setVideoPath(file.getPath());
                holder.videoView.start();
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class PageHolder extends RecyclerView.ViewHolder {
            final ImageView image, play;
            final VideoView videoView;

            PageHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imageView_status_detail_adapter);
                play = itemView.findViewById(R.id.imageView_play_status_detail_adapter);
                videoView = itemView.findViewById(R.id.videoView);
            }
        }
    }
}
