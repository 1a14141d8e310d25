package com.lornero.videostatus.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page opened from the settings: its layout, its title in the action bar and an Up arrow back.
 * The plain text pages (about, privacy policy, contact, FAQ) are just that; their layout holds the
 * text.
 */
public abstract class PageActivity extends AppCompatActivity {
    private final int layout;
    private final int title;

    protected PageActivity(int layout, int title) {
        this.layout = layout;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setTitle(title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
