/*
 * Tests VideoCaptureActivity under Robolectric without a camera. A recording is judged from
 * CameraView's keep-screen-on flag, and a finished clip is delivered by dispatching to
 * CameraView's private callback field. The public static helpers step the main looper, send
 * touches, fake a finished recording and find the next real screen. The tests cover holding the
 * capture button, taps and short presses, gallery picks checked for type and length, and an mp4
 * shared in through ACTION_SEND that is copied to cache.
 */
package com.lornero.videostatus.activity;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.*;

import com.lornero.videostatus.R;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.engine.CameraEngine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;
import java.time.Duration;

/**
 * No camera here: CameraView keeps the screen on from takeVideo to stopVideo, which is how a
 * recording is seen, and a finished clip comes in through CameraView's own callback dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {
    private VideoCaptureActivity activity;
    private CameraView camera;

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup().get();
        camera = activity.findViewById(R.id.camera_view);
    }

    /**
     * Runs main-looper tasks due within ms, so timers posted by a press fire as if that much time
     * had passed.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void touch(View view, int action) {
        // The event uses down time and event time 0 at point (10, 10); idle(0) then runs whatever
        // the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        idle(0);
    }

    /** What the camera engine reports when a recording into file has ended. */
    public static void videoTaken(CameraView camera, File file) throws Exception {
        Files.write(file.toPath(), new byte[] {1});
        // Only file is set on the stub; its other fields keep their defaults.
        VideoResult.Stub stub = ReflectionHelpers.callConstructor(VideoResult.Stub.class);
        stub.file = file;
        // mCameraCallbacks is read by name, so this helper depends on that private CameraView
        // field.
        ReflectionHelpers.<CameraEngine.Callback>getField(camera, "mCameraCallbacks").dispatchOnVideoTaken(stub);
        idle(0);
    }

    /** The next screen started, past CameraView's permission request and the picker. */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        // Skips intents with no component and stops at the first with one, or at null; tests
        // assert null when no screen should open.
        do next = shadowOf(activity).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    private void press(long ms) {
        View button = activity.findViewById(R.id.captureVideo);
        touch(button, MotionEvent.ACTION_DOWN);
        // The hold time between down and up decides whether the press is a tap, too short, or a
        // recording.
        idle(ms);
        touch(button, MotionEvent.ACTION_UP);
    }

    private File clip(String name, long durationMs) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {1});
        // The duration is registered under the data source for this file's Uri, so the activity
        // finds it when it reads metadata through the same Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(file)),
                METADATA_KEY_DURATION, Long.toString(durationMs));
        return file;
    }

    private void assertUploadScreenFor(File file) {
        Intent next = nextScreen(activity);
        assertEquals(UploadVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), next.getStringExtra("video_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressRecordsUntilReleaseOrFiveSecondsAndTheClipGoesToUpload() throws Exception {
        start(new Intent());
        Facing first = camera.getFacing();
        activity.findViewById(R.id.imgCameraSwitch).performClick();
        // The switch swaps between front and back, whichever was first.
        assertEquals(first == Facing.FRONT ? Facing.BACK : Facing.FRONT, camera.getFacing());
        View button = activity.findViewById(R.id.captureVideo);
        // A 2000 ms hold is released before the limit; a 6000 ms hold passes it, so recording has
        // already stopped at 5 s when the button is released.
        for (int held : new int[] {2000, 6000}) {
            touch(button, MotionEvent.ACTION_DOWN);
            // By 1500 ms of holding the recording has begun, shown by the screen being kept on.
            idle(1500);
            assertTrue(camera.getKeepScreenOn());
            idle(held - 1500);
            // at most 5 s
            assertEquals(held < 5000, camera.getKeepScreenOn());
            touch(button, MotionEvent.ACTION_UP);
            assertFalse(camera.getKeepScreenOn());
        }
        // No toast so far, since both holds were long enough to count as recordings.
        assertNull(ShadowToast.getTextOfLatestToast());
        File recording = new File(activity.getFilesDir(), "video_file.mp4");
        videoTaken(camera, recording);
        assertEquals("Video recorded.", ShadowToast.getTextOfLatestToast());
        assertUploadScreenFor(recording);
    }

    @Test
    public void aTapOrATooShortPressTellsTheUserAndLeavesNoRecording() throws Exception {
        start(new Intent());
        // 100 ms counts as a tap, and 700 ms as a press too short to keep.
        press(100);
        assertEquals("Long press to record video.", ShadowToast.getTextOfLatestToast());
        press(700);
        assertEquals("Duration too short.", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.getKeepScreenOn());
        // A clip arriving after the too short press must not open the upload screen.
        videoTaken(camera, new File(activity.getFilesDir(), "video_file.mp4"));
        assertNull(nextScreen(activity));
    }

    @Test
    public void onlyAPickedMp4OfAMinuteAtMostGoesOn() throws Exception {
        start(new Intent());
        activity.findViewById(R.id.imgGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started with request code 1211, and each result below is sent back under
        // it.
        assertEquals(1211, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        picked(pick, clip("clip.3gp", 10000));
        assertEquals("Please select MP4 video file.", ShadowToast.getTextOfLatestToast());
        picked(pick, clip("long.mp4", 61000));
        assertEquals("Video duration should be less than 1 minute.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(activity));
        // 60999 ms is just under the 61000 ms that was refused, and the upper-case MP4 extension
        // is accepted.
        File ok = clip("minute.MP4", 60999);
        picked(pick, ok);
        assertUploadScreenFor(ok);
    }

    private void picked(ShadowActivity.IntentForResult pick, File file) {
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aSharedInMp4IsCopiedByFilePathResolverAndGoesOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Uri shared = Uri.parse("content://com.example.files/videos/shared.mp4");
        // Bytes are registered for the content Uri; the activity copies them into cache as
        // shared.mp4, and its length of 2 shows the copy.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(new byte[] {7, 8}));
        File copy = new File(app.getCacheDir(), "shared.mp4");
        // Metadata is keyed to the copy's path before the copy exists, so the duration check
        // passes once the file is written.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(copy)), METADATA_KEY_DURATION, "30000");
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, shared);
        start(send);
        assertUploadScreenFor(copy);
        assertEquals(2, copy.length());

        // gone.mp4 has no registered stream, so loading fails, a toast shows and no screen opens.
        start(send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.files/videos/gone.mp4")));
        assertEquals("Video is not able to load.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(activity));
    }
}
