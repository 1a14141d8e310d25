/*
 * Adds one video detail fragment for the notification's video id on a fresh start and turns Back
 * with nothing stacked into a hop to the main screen. The id is passed as the fragment's "id"
 * argument and also used as its tag, with "type" "notification" and position 0. On recreation the
 * fragment manager restores the fragment, so no second copy is added.
 */
package com.lornero.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.lornero.videostatus.R;

import app.fragment.FavoriteDetailFragment;

/**
 * Shows the one video a notification names (extra "video_id") in the video detail screen. The
 * splash screen opens this alone, so leaving goes on to the main screen.
 */
public class NotificationDetail extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation hooks apply to this screen's
        // views, as on the other screens.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_notification_detail);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just set the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The id is null when the extra is missing, and then the fragment gets a null id and a
        // null tag.
        String videoId = getIntent().getStringExtra("video_id");
        // Adding only on a fresh create keeps a rotation from stacking a second detail fragment
        // over the restored one.
        if (savedInstanceState == null) {
            Fragment fragment = new FavoriteDetailFragment();
            Bundle args = new Bundle();
            args.putString("id", videoId);
            args.putString("type", "notification");
            args.putInt("position", 0);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_main_notification_detail, fragment, videoId)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up runs the same path as Back, so it also leads to the main screen when nothing is
        // stacked.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Screens opened on top of the detail are popped first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // finish() removes this screen, so Back on the main screen does not come back here.
            startActivity(new Intent(NotificationDetail.this, MainActivity.class));
            finish();
        }
    }
}
