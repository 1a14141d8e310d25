/*
 * Drives VideoOptionsSheet.startRecording directly on a bare AppCompatActivity against the shared
 * TestServer, then checks what it leaves behind. Success is an intent for VideoRecoderA with its
 * extras, plus the downloaded video and the extracted sound file; failure is a toast and no
 * started activity. setUp fetches the first profile video of user 4 before each test. record waits
 * until one of the two outcomes appears, so no assertion runs while the download is still going
 * on.
 */
package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.*;
import android.os.*;

import androidx.appcompat.app.AppCompatActivity;

import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.videorecording.VideoPathConstants;
import com.lornero.videostatus.videorecording.VideoRecoderA;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.file.*;

/** Record with a video's sound or as a duet: the sheet's startRecording downloads the video and takes its sound out. */
@RunWith(RobolectricTestRunner.class)
public class VideoOptionsSheetTest {
    static {
        // Runs once when the class loads, so the server is up before setUp makes its first query.
        TestServer.ensureStarted();
    }

    private AppCompatActivity activity;
    private JSONObject video;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        video = TestServer.first("landscape_videos", "user_id", "4", "page", "1", "type", "user_profile");
    }

    /** As the page records once its confirmation and permissions are through. */
    private void record(int mode, String url) throws Exception {
        VideoOptionsSheet sheet = new VideoOptionsSheet();
        sheet.setUserName("lee");
        // Only mode 3 passes dimensions, and the duet test expects {1280, 720} back as the "dims"
        // extra; mode 2 passes null.
        sheet.startRecording(activity, url, video.getString("id"), mode, mode == 3 ? new int[] {1280, 720} : null);
        // The work finishes off the test thread, so this polls until either a toast or a started
        // activity appears, whichever the case produces.
        TestServer.await(() -> ShadowToast.shownToastCount() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void aDuetDownloadsTheVideoTakesItsSoundAndOpensTheRecorderBesideIt() throws Exception {
        String url = video.getString("video_url");
        // The sheet is expected to save the download in the cache directory as
        // sound_video_<id>.mp4, so the extractor tracks below are registered against that same
        // path.
        File download = new File(activity.getCacheDir(), "sound_video_" + video.getString("id") + ".mp4");
        // what the extractor finds in the downloaded video: a picture and a sound track
        DataSource source = DataSource.toDataSource(download.getAbsolutePath());
        // The tracks are registered before record so they are already there when extraction opens
        // the file.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[] {1});
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[] {5, 6});
        record(3, url);
        Intent recorder = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoRecoderA.class.getName(), recorder.getComponent().getClassName());
        assertTrue(recorder.getBooleanExtra("isAudioPicked", false));
        assertEquals("lee", recorder.getStringExtra("name"));
        assertEquals(download.getAbsolutePath(), recorder.getStringExtra("duet_path"));
        assertArrayEquals(new int[] {1280, 720}, recorder.getIntArrayExtra("dims"));
        // The saved file must match, byte for byte, what the server serves at the URL.
        assertArrayEquals(TestServer.get(url), Files.readAllBytes(download.toPath()));
        File sound = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        // Only the audio track's bytes {5, 6} may reach the sound file, not the video track's {1}.
        assertArrayEquals(new byte[] {5, 6}, Files.readAllBytes(sound.toPath()));
    }

    @Test
    public void aVideoThatCannotBeFetchedTellsTheUserAndRecordsNothing() throws Exception {
        // Appending ".gone" makes a URL the server cannot serve; mode 2 sends no dimensions.
        record(2, video.getString("video_url") + ".gone");
        assertEquals("Sound is not able to load.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
