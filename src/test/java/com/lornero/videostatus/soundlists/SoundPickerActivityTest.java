/*
 * Follows a sound from a video page to the recorder. A VideoInfo built from the server's first
 * landscape_videos item is shown in VideoPageFragment inside a bare AppCompatActivity. Tapping the
 * add-music icon and then the sheet's add-sound entry starts the picker for a result. Picking the
 * first row returns the music file's path, and passing that result back to the host must open
 * VideoRecoderA with the sound flagged, carrying the poster's name, and leave a copy of the file's
 * bytes at AUDIO_PATH. The two static helpers are also used by AddSoundFragmentTest.
 */
package com.lornero.videostatus.soundlists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.database.Cursor;
import android.os.*;
import android.provider.MediaStore.Audio.Media;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.videorecording.VideoPathConstants;
import com.lornero.videostatus.videorecording.VideoRecoderA;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.*;

import app.fragment.VideoPageFragment;
import app.model.VideoInfo;

/** Pick a sound for a video (request 9052 of its page) and record with it. */
@RunWith(RobolectricTestRunner.class)
public class SoundPickerActivityTest {
    static {
        TestServer.ensureStarted();
    }

    /** A music file on the device, as the media store lists it. */
    static File addMusic() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(Media.DISPLAY_NAME, "beat.mp3");
        row.put(Media.TITLE, "Beat");
        row.put(Media.IS_MUSIC, 1);
        File file;
        // insert returns the new row's URI, and querying its DATA column tells where Robolectric's
        // media store puts the file.
        try (Cursor cursor = resolver.query(resolver.insert(Media.EXTERNAL_CONTENT_URI, row), new String[] {Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The store only gives a path, so the directories and the file must be created here.
        file.getParentFile().mkdirs();
        // Three known bytes let the copy be compared byte for byte later.
        Files.write(file.toPath(), new byte[] {3, 1, 4});
        // Grants READ_EXTERNAL_STORAGE, so any check the app makes for it finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return file;
    }

    /** The picker with its list laid out. */
    static SoundPickerActivity openPicker(Intent intent) {
        SoundPickerActivity picker = Robolectric.buildActivity(SoundPickerActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.listview);
        // A ListView creates child views only during layout, so without measure and layout
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return picker;
    }

    @Test
    public void aSoundPickedForAVideoIsCopiedAndTheRecorderOpensWithIt() throws Exception {
        JSONObject item = TestServer.first("landscape_videos", "user_id", "4", "page", "1", "type", "user_profile");
        // the video's page, as the feed builds it
        VideoInfo video = new VideoInfo("", item.getString("id"), item.getString("cat_id"), item.getString("video_title"),
                item.getString("video_url"), item.getString("video_layout"), item.getString("video_thumbnail_b"),
                item.getString("video_thumbnail_s"), item.getString("totel_viewer"), item.getString("total_likes"),
                item.getString("category_name"), item.getString("already_like"));
        video.setUserName(item.getString("user_name"));
        video.setQuality(item.getString("total_comment"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoPageFragment.newInstance(0, video, null)).commitNow();
        host.findViewById(R.id.ivAddMusic).performClick();
        // Running the main looper lets the bottom sheet show before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment");
        sheet.getDialog().findViewById(R.id.add_sound_txt).performClick();
        // The picker is opened with this exact intent, so the host later receives the result for
        // the same request.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();

        File sound = addMusic();
        SoundPickerActivity picker = openPicker(pick.intent);
        ListView list = picker.findViewById(R.id.listview);
        // Clicks position 0 with the laid-out child 0 as its view, the row for the file added just
        // before.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(sound.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("data"));

        // This delivers the picker's result code and data to the host as its activity result,
        // which is what starts the recorder.
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent recorder = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoRecoderA.class.getName(), recorder.getComponent().getClassName());
        assertTrue(recorder.getBooleanExtra("isAudioPicked", false));
        assertEquals(item.getString("user_name"), recorder.getStringExtra("name"));
        File copy = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        // The copy at AUDIO_PATH must hold the same bytes that were written to the media file.
        assertArrayEquals(new byte[] {3, 1, 4}, Files.readAllBytes(copy.toPath()));
    }
}
