/*
 * Tests recording with a picked sound. setUp writes a one-byte file at AUDIO_PATH, gives it a
 * 20-second duration in Robolectric's media player, and opens VideoRecoderA as if a sound had been
 * picked from user "lee". A tap runs a countdown, then records with the sound playing until
 * recording stops by itself, and a finished video opens PreviewVideoA with the sound marked as
 * merged. Holding the button instead records at once until it is released. The camera's
 * keep-screen-on flag is used throughout to tell whether recording is on.
 */
package com.lornero.videostatus.videorecording;

import static com.lornero.videostatus.activity.VideoCaptureActivityTest.*;
import static org.junit.Assert.*;

import android.content.*;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.otaliastudios.cameraview.CameraView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;

/** Recording with a sound (no camera here: see VideoCaptureActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class VideoRecoderATest {
    private VideoRecoderA activity;
    private CameraView camera;
    private TextView countdown;
    private View button;

    @Before
    public void setUp() throws Exception {
        File sound = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), new byte[] {1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(sound)),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        activity = Robolectric.buildActivity(VideoRecoderA.class,
                new Intent().putExtra("isAudioPicked", true).putExtra("name", "lee")).setup().get();
        camera = activity.findViewById(R.id.camera_view);
        countdown = activity.findViewById(R.id.txtCountDown);
        button = activity.findViewById(R.id.record_image);
    }

    private boolean soundPlaying() {
        // Reads the private soundPlayer field by reflection, since the activity does not expose
        // the player.
        return ReflectionHelpers.<MediaPlayer>getField(activity, "soundPlayer").isPlaying();
    }

    @Test
    public void aTapCountsDownThenRecordsWithTheSoundUpToTheLimitAndOpensThePreview() throws Exception {
        assertEquals(activity.getString(R.string.original_sound, "lee"),
                ((TextView) activity.findViewById(R.id.sound_name)).getText().toString());
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The starting number is read from the screen instead of being fixed, so the test only
        // checks that it counts down by one each second.
        int first = Integer.parseInt(countdown.getText().toString());
        idle(1000);
        assertEquals(first - 1, Integer.parseInt(countdown.getText().toString()));
        // No recording yet during the countdown.
        assertFalse(camera.getKeepScreenOn());
        idle(2100);
        assertEquals(View.GONE, countdown.getVisibility());
        // After 3.1 seconds in all, the countdown is gone and recording has started together with
        // the sound.
        assertTrue(camera.getKeepScreenOn());
        assertTrue(soundPlaying());
        // After a further 15 seconds, recording has stopped and the sound is paused, before the
        // sound's 20-second length runs out.
        idle(15000);
        assertFalse(camera.getKeepScreenOn());
        assertFalse(soundPlaying());

        // Hands the camera a finished video at INPUT_VIDEO_PATH, which triggers the move to the
        // preview.
        videoTaken(camera, new File(VideoPathConstants.INPUT_VIDEO_PATH));
        Intent preview = nextScreen(activity);
        assertEquals(PreviewVideoA.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("isAudioMerged", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void holdingTheButtonRecordsAtOnceUntilReleased() {
        touch(button, MotionEvent.ACTION_DOWN);
        // Holding starts recording with no countdown, and the wait ends once the flag turns on.
        TestServer.await(camera::getKeepScreenOn);
        assertEquals(View.GONE, countdown.getVisibility());
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(camera.getKeepScreenOn());
        // Releasing stops recording, and no countdown was ever shown.
        assertEquals(View.GONE, countdown.getVisibility());
    }
}
