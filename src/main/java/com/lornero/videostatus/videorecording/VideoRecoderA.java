/*
 * Drives one recording from a touch of the button to the preview. onRecordTouch tells a tap from a
 * hold: a tap runs a countdown and a hold calls startRecording. Both paths end in
 * CameraRecorder.start, which rewinds the sound and duet players and has CameraView write to the
 * input path. CameraRecorder.stop runs on release, on pause or when stopRunnable fires. It pauses
 * the players and stops CameraView, whose onVideoTaken then opens the preview if the file exists.
 * isRecording and countdownTimer are the shared state that keep a second recording or countdown
 * from overlapping the first.
 */
package com.lornero.videostatus.videorecording;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lornero.videostatus.R;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;

import java.io.File;
import java.util.Timer;

/**
 * Records a video to {@link VideoPathConstants#INPUT_VIDEO_PATH} with a sound: a tap counts down
 * and then records, holding the record button records while it is held. The sound (extra
 * "isAudioPicked", the file at {@link VideoPathConstants#AUDIO_PATH}) plays during the recording,
 * and a duet shows the original video beside the camera. The recording opens PreviewVideoA.
 */
public class VideoRecoderA extends AppCompatActivity {
    /**
     * The longest recording: stopRunnable is posted this long after each start.
     */
    private static final long MAX_DURATION_MS = 15000;
    /**
     * Length of the countdown given to RecordCountdownTimer, which ticks every 1000 ms.
     */
    private static final long COUNTDOWN_MS = 3000;
    /**
     * How long the button must stay pressed before the press counts as a hold rather than a tap.
     */
    private static final long TOUCH_DELAY_MS = 300;

    CameraRecorder cameraRecorder;
    TextView countdownText;
    /**
     * True between CameraRecorder.start and stop; both methods check it so neither runs twice.
     */
    boolean isRecording;

    private CameraView cameraView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecorderStopRunnable stopRunnable;
    private RecordCountdownTimer countdownTimer;
    private Timer touchTimer;
    /**
     * Set by startRecording; cancelTouchTimer reads it to tell whether the press has already
     * become a recording.
     */
    private boolean recordingByTouch;
    private boolean isAudioPicked;
    private MediaPlayer soundPlayer;
    private SimpleExoPlayer duetPlayer;

    /**
     * CameraView reports through this listener; onVideoTaken arrives after cameraView.stopVideo,
     * once the file is written.
     */
    private final CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            Toast.makeText(VideoRecoderA.this, "Error recording video.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
            openPreview();
        }
    };

    /** Records the camera into INPUT_VIDEO_PATH through CameraView, with the sound and duet playing. */
    class CameraRecorder {
        void start() {
            if (isRecording) {
                return;
            }
            // Set before takeVideo, so a second start during startup returns at once.
            isRecording = true;
            if (soundPlayer != null) {
                // Rewinding makes each take begin the sound and the duet from their start, in step
                // with the new file.
                soundPlayer.seekTo(0);
                soundPlayer.start();
            }
            if (duetPlayer != null) {
                duetPlayer.seekTo(0);
                duetPlayer.setPlayWhenReady(true);
            }
            cameraView.takeVideo(new File(VideoPathConstants.INPUT_VIDEO_PATH));
            // Limits the take to MAX_DURATION_MS; stop removes this callback, so an early stop
            // leaves nothing pending.
            handler.postDelayed(stopRunnable, MAX_DURATION_MS);
        }

        void stop() {
            // Removed before the isRecording check, so a pending limit is cleared even when
            // nothing is recording.
            handler.removeCallbacks(stopRunnable);
            if (!isRecording) {
                return;
            }
            isRecording = false;
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.pause();
            }
            if (duetPlayer != null) {
                duetPlayer.setPlayWhenReady(false);
            }
            // The file is finished asynchronously; onVideoTaken follows.
            cameraView.stopVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recoder);
        // Decides both whether the sound plays here and the isAudioMerged extra passed to the
        // preview.
        isAudioPicked = getIntent().getBooleanExtra("isAudioPicked", false);
        String name = getIntent().getStringExtra("name");

        cameraView = findViewById(R.id.camera_view);
        countdownText = findViewById(R.id.txtCountDown);
        cameraRecorder = new CameraRecorder();
        stopRunnable = new RecorderStopRunnable(this);
        // Binds the camera to this activity's lifecycle, so it opens and closes with the activity.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(cameraListener);

        TextView soundName = findViewById(R.id.sound_name);
        if (isAudioPicked) {
            soundName.setText(getString(R.string.original_sound, name != null ? name : ""));
            prepareSound();
        } else {
            soundName.setVisibility(View.GONE);
        }

        String duetPath = getIntent().getStringExtra("duet_path");
        if (duetPath != null) {
            // dims holds two numbers; prepareDuet treats a larger first number as a landscape
            // original.
            prepareDuet(duetPath, getIntent().getIntArrayExtra("dims"));
        }

        findViewById(R.id.rotate_camera).setOnClickListener(v ->
                cameraView.setFacing(cameraView.getFacing() == Facing.FRONT ? Facing.BACK : Facing.FRONT));
        findViewById(R.id.imgCancel).setOnClickListener(v -> finish());
        // A touch listener rather than a click listener, so both the press and the release are
        // seen.
        findViewById(R.id.record_image).setOnTouchListener((v, event) -> onRecordTouch(event));
    }

    private void prepareSound() {
        // Read from the external storage root, where VideoPathConstants places AUDIO_PATH.
        File sound = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        try {
            soundPlayer = new MediaPlayer();
            soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            soundPlayer.setDataSource(this, Uri.fromFile(sound));
            // Prepared synchronously, so start() can play it the moment recording begins.
            soundPlayer.prepare();
        } catch (Exception e) {
            Log.e("VideoRecoderA", "sound not playable", e);
            soundPlayer.release();
            // A sound that can't be prepared leaves soundPlayer null, and start and stop then skip
            // it.
            soundPlayer = null;
        }
    }

    // A duet shows the original video muted beside the camera (its sound is the picked sound);
    // a landscape original goes below the camera, a portrait one beside it.
    private void prepareDuet(String duetPath, int[] dims) {
        PlayerView duetView = findViewById(R.id.player_view);
        duetView.setVisibility(View.VISIBLE);
        duetView.setUseController(false);
        // For example, dims {1280, 720} switches the container to VERTICAL, while {720, 1280}
        // keeps the layout's own orientation.
        if (dims != null && dims.length == 2 && dims[0] > dims[1]) {
            ((LinearLayout) findViewById(R.id.videoViewContainer)).setOrientation(LinearLayout.VERTICAL);
        }
        duetPlayer = new SimpleExoPlayer.Builder(this).build();
        // Muted and looping, so the duet runs under the picked sound for any length of take.
        duetPlayer.setVolume(0f);
        duetPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        duetPlayer.prepare(new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok")))
                .createMediaSource(Uri.fromFile(new File(duetPath))));
        duetView.setPlayer(duetPlayer);
    }

    /**
     * Holding the button starts recording after a short delay (TouchRecordTimerTask) and releasing
     * it stops; a tap starts the countdown, or stops a running recording.
     */
    private boolean onRecordTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press during a recording or a countdown schedules nothing; the release then
                // only stops the recording.
                if (!isRecording && countdownTimer == null) {
                    recordingByTouch = false;
                    touchTimer = new Timer();
                    // If the press lasts TOUCH_DELAY_MS, the task fires and the press becomes a
                    // hold.
                    touchTimer.schedule(new TouchRecordTimerTask(this), TOUCH_DELAY_MS);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelled first, so the timer can't fire after the release. A tap is DOWN then
                // UP within 300 ms: tapped is true and the countdown starts. A hold is DOWN, the
                // timer fires at 300 ms, then UP stops the recording.
                boolean tapped = cancelTouchTimer();
                if (isRecording) {
                    cameraRecorder.stop();
                } else if (tapped && countdownTimer == null && event.getAction() == MotionEvent.ACTION_UP) {
                    startCountdown();
                }
                return true;
        }
        return false;
    }

    // True when the touch timer had not fired yet, i.e. the press was a tap.
    private boolean cancelTouchTimer() {
        // Read before cancelling, because cancelling alone doesn't show whether the task already
        // ran.
        boolean pending = touchTimer != null && !recordingByTouch;
        if (touchTimer != null) {
            touchTimer.cancel();
            touchTimer = null;
        }
        return pending;
    }

    private void startCountdown() {
        countdownText.setVisibility(View.VISIBLE);
        // countdownTimer stays non-null until openPreview or onPause clears it, which blocks new
        // countdowns and touch timers in the meantime.
        countdownTimer = new RecordCountdownTimer(this, COUNTDOWN_MS, 1000);
        countdownTimer.start();
    }

    /** Starts recording at once (a held record button). */
    void startRecording() {
        // Marks the hold, so the release that follows is not taken for a tap.
        recordingByTouch = true;
        countdownText.setVisibility(View.GONE);
        cameraRecorder.start();
    }

    private void openPreview() {
        // Cleared so touches are accepted again if the activity stays open.
        countdownTimer = null;
        // If the recording left no file, the user stays on this screen to retry.
        if (!new File(VideoPathConstants.INPUT_VIDEO_PATH).exists()) {
            Toast.makeText(this, "Please retry recording video again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PreviewVideoA.class);
        intent.putExtra("isAudioMerged", isAudioPicked);
        startActivity(intent);
        // Finished, so going back from the preview doesn't return to this recorder.
        finish();
    }

    @Override
    protected void onPause() {
        // Cancelled so the countdown can't start a recording while the activity is hidden.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownText.setVisibility(View.GONE);
        }
        cancelTouchTimer();
        // Ends any take in progress before the activity pauses.
        cameraRecorder.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending duration limit, so it can't run after the activity is destroyed.
        handler.removeCallbacks(stopRunnable);
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        if (duetPlayer != null) {
            duetPlayer.release();
            duetPlayer = null;
        }
    }
}
