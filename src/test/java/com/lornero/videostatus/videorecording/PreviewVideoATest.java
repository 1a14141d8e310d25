/*
 * Tests the preview screen that follows recording. setUp reports OpenGL ES 2.0 to Robolectric and
 * writes a two-byte file at INPUT_VIDEO_PATH as the recording, and each test then opens the
 * activity through start. The first test opens and closes the effect sheet, taps sepia, and checks
 * the static selectedFilterIndex, the highlight color and the filter on the single preview view,
 * also after the activity leaves the foreground and comes back. The other two press Next, which
 * must start UploadVideoActivity for request 9051, and they check the file passed to it. One of
 * them also checks that a RESULT_OK from the upload finishes the preview with that result.
 */
package com.lornero.videostatus.videorecording;

import static com.lornero.videostatus.activity.VideoCaptureActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.*;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.UploadVideoActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;

import video.filter.picker.FilterType;

/** Next exports through the GPUMp4Composer stand-in, which copies its source. */
@RunWith(RobolectricTestRunner.class)
public class PreviewVideoATest {
    private ActivityController<PreviewVideoA> controller;
    private PreviewVideoA activity;

    @Before
    public void setUp() throws Exception {
        // GPUImageView (the filter thumbnails) asks for OpenGL ES 2.0, which a device has
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as version
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        File recording = new File(VideoPathConstants.INPUT_VIDEO_PATH);
        recording.getParentFile().mkdirs();
        // The recording exists before the activity is created.
        Files.write(recording.toPath(), new byte[] {9, 9});
    }

    private void start(Intent intent) {
        // setup() runs create, start and resume, so the views are ready when this returns.
        controller = Robolectric.buildActivity(PreviewVideoA.class, intent).setup();
        activity = controller.get();
    }

    private ShadowActivity.IntentForResult next() {
        activity.findViewById(R.id.next_btn).performClick();
        // The upload screen is not started the moment Next is clicked, so this waits until a
        // started activity can be peeked without using it up.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Unlike peek, getNextStartedActivityForResult removes the entry it returns.
        ShadowActivity.IntentForResult upload = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UploadVideoActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals(9051, upload.requestCode);
        return upload;
    }

    private void assertPreviewFilter(FilterType type) {
        ViewGroup wrapper = activity.findViewById(R.id.layout_movie_wrapper);
        assertEquals(1, wrapper.getChildCount());
        // Compares classes, reading the preview's private glFilter field by reflection, because
        // the filter object itself is never the same instance.
        assertSame(FilterType.createGlFilter(type, activity).getClass(),
                ReflectionHelpers.getField(wrapper.getChildAt(0), "glFilter").getClass());
    }

    @Test
    public void theEffectSheetOpensAndClosesAndATappedFilterIsHighlightedAndPlayed() {
        start(new Intent());
        TextView effect = activity.findViewById(R.id.txtEffect);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.frameSheet));
        effect.performClick();
        // Moves the clock on by a second, so the sheet's state change has finished before it is
        // read.
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("Close", effect.getText().toString());
        effect.performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals("Add Effect", effect.getText().toString());

        RecyclerView list = activity.findViewById(R.id.recylerview);
        int sepia = FilterType.createFilterList().indexOf(FilterType.SEPIA);
        // Scrolling makes the sepia row be laid out, so findViewHolderForAdapterPosition does not
        // return null.
        list.scrollToPosition(sepia);
        idle(1000);
        list.findViewHolderForAdapterPosition(sepia).itemView.performClick();
        idle(1000);
        assertEquals(sepia, PreviewVideoA.selectedFilterIndex);
        TextView label = list.findViewHolderForAdapterPosition(sepia).itemView.findViewById(R.id.filter_txt);
        // The tapped filter's label takes the highlight color, the same one FilterAdapterTest
        // expects.
        assertEquals(Color.parseColor("#3c907c"), label.getCurrentTextColor());
        assertPreviewFilter(FilterType.SEPIA);
        // back from the background: still one preview, with the filter
        controller.pause().stop().restart().start().resume();
        assertPreviewFilter(FilterType.SEPIA);
    }

    @Test
    public void nextExportsASharedInVideoAndPassesTheUploadResultBack() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.mp4");
        Files.write(shared.toPath(), new byte[] {4, 5, 6});
        // A share intent whose EXTRA_STREAM points at a file in the app's cache directory.
        start(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        ShadowActivity.IntentForResult upload = next();
        assertEquals(VideoPathConstants.OUTPUT_VIDEO_PATH, upload.intent.getStringExtra("video_path"));
        // The exported file holds exactly the shared bytes.
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(new File(VideoPathConstants.OUTPUT_VIDEO_PATH).toPath()));
        assertFalse(activity.isFinishing());

        // A RESULT_OK with no data is enough to end the preview.
        shadowOf(activity).receiveResult(upload.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withTheSoundMergedNextPutsTheSoundUnderTheVideoForUpload() throws Exception {
        File sound = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), new byte[] {1});
        // the tracks the extractor finds in the exported video and in the sound
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(VideoPathConstants.OUTPUT_VIDEO_PATH),
                MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[] {10, 11});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(sound.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[] {20, 21, 22});
        start(new Intent().putExtra("isAudioMerged", true));
        ShadowActivity.IntentForResult upload = next();
        File merged = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.OUTPUT_FILE_NAME);
        assertEquals(merged.getAbsolutePath(), upload.intent.getStringExtra("video_path"));
        // The merged file holds the video samples followed by the audio samples: 10, 11, then 20,
        // 21, 22.
        assertArrayEquals(new byte[] {10, 11, 20, 21, 22}, Files.readAllBytes(merged.toPath()));
    }
}
