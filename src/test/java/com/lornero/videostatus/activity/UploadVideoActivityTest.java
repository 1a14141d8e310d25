/*
 * Exercises UploadVideoActivity and UploadService end to end against TestServer under Robolectric.
 * setUp writes a five-byte file and gives the media retriever shadow the size, length and one
 * frame of a made-up clip. It then starts the screen on that file and waits for the thumbnail. The
 * main test passes through Login while signed out, returns, uploads, then runs the queued
 * UploadService by hand and checks what the server stored. The other tests cover an offline press,
 * a clip with no frames, and a stop and restart of the preview.
 */
package com.lornero.videostatus.activity;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.UploadService;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.*;

/** The upload screen, and UploadService run for real against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    static {
        TestServer.ensureStarted();
    }

    /**
     * The same bytes must come back from the server at the uploaded video_url.
     */
    private final byte[] video = {1, 2, 3, 4, 5};
    private ActivityController<UploadVideoActivity> controller;
    private UploadVideoActivity activity;
    private File thumb;

    @Before
    public void setUp() throws Exception {
        // loginRequested is static, so it is reset here; otherwise a value left by an earlier test
        // could satisfy the check that a click sets it.
        MessageHelper.loginRequested = false;
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video_file.mp4");
        Files.write(file.toPath(), video);
        String path = file.getAbsolutePath();
        // what the platform's thumbnail maker reads of a 64x48 clip of 2 s: its middle frame
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
        // Frame times are in microseconds: 1,000,000 µs is 1 s, half of the 2000 ms duration
        // above.
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        controller = Robolectric.buildActivity(UploadVideoActivity.class, new Intent().putExtra("video_path", path));
        activity = controller.setup().get();
        // The thumbnail has a fixed name in the files dir, and the tests compare its bytes with
        // what the server received.
        thumb = new File(activity.getFilesDir(), "thumb_video.jpg");
        // The thumbnail is written after setup returns, so every test starts only once the file
        // holds bytes.
        TestServer.await(() -> thumb.length() > 0);
    }

    @Test
    public void loggedOutGoesToLoginAndBackThenTheServiceUploadsTheVideoThumbnailAndFields() throws Exception {
        activity.findViewById(R.id.btnUpload).performClick();
        // No user is signed in yet, so the first click must start Login rather than upload.
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(MessageHelper.loginRequested);
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.editText_email_login_activity)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.editText_password_login_activity)).setText("demo123");
        login.findViewById(R.id.button_login_activity).performClick();
        // Login finishing without starting any screen means it returned to the upload screen,
        // which is still open.
        TestServer.await(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // A one-element array lets the anonymous receiver flag that the ad request arrived.
        boolean[] adAsked = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adAsked[0] = true;
            }
        }, new IntentFilter("show_ad"));
        // nanoTime makes the title unique, so the video found on the server can be told apart from
        // earlier uploads.
        String title = "My clip " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.etDesc)).setText("  " + title + "  ");
        ((CheckBox) activity.findViewById(R.id.checkLike)).setChecked(false);
        activity.findViewById(R.id.btnUpload).performClick();
        // The show_ad broadcast comes at the end of the click's work; after it the screen has
        // finished with RESULT_OK.
        TestServer.await(() -> adAsked[0]);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Intent job = shadowOf(activity.getApplication()).getNextStartedService();
        // Robolectric records a started service without running it, so the service is built here
        // and given the recorded intent with startId 1.
        Robolectric.buildService(UploadService.class, job).create().startCommand(0, 1);
        // The test waits on MessageHelper.isUploadDone before checking the toast and the server.
        TestServer.await(() -> MessageHelper.isUploadDone);
        assertEquals("Video uploaded.", ShadowToast.getTextOfLatestToast());
        JSONObject mine = TestServer.first("landscape_videos", "user_id", "1", "page", "1", "type", "user_profile");
        assertEquals(title, mine.getString("video_title"));
        assertEquals("0", mine.getString("can_like"));
        assertEquals("1", mine.getString("can_comment"));
        // Both the video and the thumbnail are fetched back from the server and compared byte for
        // byte.
        assertArrayEquals(video, TestServer.get(mine.getString("video_url")));
        assertArrayEquals(Files.readAllBytes(thumb.toPath()), TestServer.get(mine.getString("video_thumbnail_b")));
    }

    @Test
    public void offlineTheUploadOnlyTellsTheUser() {
        TestServer.logIn("1", "demo@example.com", "demo123");
        // With the active network cleared, the press should only show a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnUpload).performClick();
        assertEquals(activity.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        // No service is queued and the screen stays open, so nothing is sent while offline.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVideoWithoutFramesGoesWithAnEmptyThumbnailInsteadOfCrashing() throws Exception {
        // The default handler is saved and put back in finally; meanwhile any uncaught exception
        // on another thread lands in crash rather than escaping the test.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            File frameless = new File(activity.getFilesDir(), "frameless.mp4");
            Files.write(frameless.toPath(), video);
            // No metadata or frame is registered for frameless.mp4, so the retriever finds no
            // frame for this clip.
            activity = Robolectric.buildActivity(UploadVideoActivity.class,
                    new Intent().putExtra("video_path", frameless.getAbsolutePath())).setup().get();
            TestServer.await(() -> thumb.length() == 0); // the thumbnail write has begun
            // The pause gives the background thumbnail write time to end, or to crash into
            // crash[0], before the press.
            Thread.sleep(500);
            TestServer.logIn("1", "demo@example.com", "demo123");
            activity.findViewById(R.id.btnUpload).performClick();
            assertNull(crash[0]);
            assertTrue(activity.isFinishing());
            // The upload still goes ahead, with a thumbnail of zero bytes.
            assertEquals(0, thumb.length());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void thePreviewKeepsOnePlayerViewAcrossRestarts() {
        // A full stop and restart of the lifecycle must leave exactly one GPUPlayerView in the
        // wrapper, not one more per restart.
        controller.pause().stop().restart().start().resume();
        ViewGroup wrapper = activity.findViewById(R.id.layout_movie_wrapper);
        assertEquals(1, wrapper.getChildCount());
        assertTrue(wrapper.getChildAt(0) instanceof GPUPlayerView);
    }
}
