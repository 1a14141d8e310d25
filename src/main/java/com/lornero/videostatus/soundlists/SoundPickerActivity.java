/*
 * Keeps one shared list of sound rows that the adapter draws and the click handlers read.
 * loadSounds clears and refills that list from the device's media store and then tells the adapter
 * to redraw. A load runs on a search text change, on the refresh broadcast, and on the permission
 * answer, or at once when storage access is already granted. The adapter must exist before the
 * first load, because each load ends by notifying it. The refresh receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.lornero.videostatus.soundlists;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.FilePathResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sounds on the device (request 9052 of VideoPageFragment): a tapped sound is returned as
 * its file path in the extra "data" with RESULT_OK; "Add" on a row opens AddSoundFragment to add
 * that file to the server's sounds. Browse picks a file through the system's picker instead. The
 * list reloads on the "action_refresh" broadcast that AddSoundFragment sends.
 */
public class SoundPickerActivity extends AppCompatActivity {
    private static final int REQUEST_BROWSE = 1;
    private static final int REQUEST_PERMISSION = 2;

    /**
     * Each row holds {title, artist, path}, and index 2 (the path) is what a row tap returns and
     * what the Add button sends.
     */
    private final List<String[]> sounds = new ArrayList<>();
    private SoundAdapter adapter;
    private EditText searchFilter;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSounds();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_picker);
        setTitle(R.string.pick_sound);

        // The filter field and the adapter are set up before anything can call loadSounds, because
        // it reads the one and notifies the other.
        searchFilter = findViewById(R.id.search_filter);
        ListView listView = findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.empty_view));
        adapter = new SoundAdapter();
        listView.setAdapter(adapter);
        // The position indexes sounds directly, which holds because the adapter shows sounds in
        // the same order with no extra rows.
        listView.setOnItemClickListener((parent, view, position, id) -> returnSound(sounds.get(position)[2]));
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a new query, so typing "ab" queries twice: once for "a" and once
                // for "ab".
                loadSounds();
            }
        });
        findViewById(R.id.action_show_all_audio).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");
            startActivityForResult(intent, REQUEST_BROWSE);
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("action_refresh"));

        // Without the permission, the first load waits for the user's answer in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadSounds();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Loads after a grant or a refusal alike; after a refusal, loadSounds catches the
            // query's SecurityException and the list stays empty.
            loadSounds();
        }
    }

    /** The device's music files whose title contains the search text: {title, artist, path}. */
    private void loadSounds() {
        // Clearing first makes each load replace the rows instead of appending to them.
        sounds.clear();
        String filter = searchFilter.getText().toString().trim();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] args = null;
        // The search text goes in as a bound argument: "rain" becomes "%rain%" and matches any
        // title that contains it.
        if (!filter.isEmpty()) {
            selection += " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            args = new String[] {"%" + filter + "%"};
        }
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        // The try-with-resources closes the cursor, and the query may return null, which the loop
        // condition checks.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                selection, args, MediaStore.Audio.Media.TITLE + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The cursor columns follow the order of the columns array: 0 is the title, 1 the
                // artist and 2 the file path.
                sounds.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        } catch (SecurityException e) {
            // storage permission refused: the list stays empty, Browse still works
        }
        // Runs even when the query failed or found nothing, so the list's empty view appears in
        // place of stale rows.
        adapter.notifyDataSetChanged();
    }

    private void returnSound(String path) {
        Intent data = new Intent();
        data.putExtra("data", path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void addSoundToServer(String path) {
        AddSoundFragment fragment = new AddSoundFragment();
        Bundle args = new Bundle();
        args.putString("data", path);
        fragment.setArguments(args);
        // The fragment gets the file path under "data" in its arguments.
        fragment.show(getSupportFragmentManager(), "add_sound");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no intent is ignored, and the activity stays open.
        if (requestCode == REQUEST_BROWSE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The picker returns a content URI, but callers want a file path; when none can be
            // resolved, a toast shows and the activity stays open.
            String path = FilePathResolver.getPath(this, uri);
            if (path == null) {
                Toast.makeText(this, "Sound is not able to load.", Toast.LENGTH_SHORT).show();
                return;
            }
            returnSound(path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the refresh broadcast no longer reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    private class SoundAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sounds.size();
        }

        @Override
        public Object getItem(int position) {
            return sounds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused instead of inflating a new one.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_sound_row, parent, false);
            String[] sound = sounds.get(position);
            ((TextView) row.findViewById(R.id.row_title)).setText(sound[0]);
            ((TextView) row.findViewById(R.id.row_artist)).setText(sound[1]);
            // The listener is set again on every bind, so a recycled row's button sends its
            // current sound's path, not the one it showed before.
            row.findViewById(R.id.row_options_button).setOnClickListener(v -> addSoundToServer(sound[2]));
            return row;
        }
    }
}
