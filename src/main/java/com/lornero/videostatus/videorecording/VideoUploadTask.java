/*
 * Muxes on a background thread and hands the result to the UI. doInBackground tries merge first
 * with the saved sound and then with the camera recording as the audio source. merge copies one
 * video track and one audio track into an MP4 through MediaExtractor and MediaMuxer. onPostExecute
 * then opens UploadVideoActivity with the merged path, or shows a toast on failure. Samples are
 * copied without re-encoding, so a format the MP4 muxer rejects makes merge fail and triggers the
 * fallback.
 */
package com.lornero.videostatus.videorecording;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lornero.videostatus.activity.UploadVideoActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Puts the sound of a record-with-sound video under the exported picture, then opens the upload
 * screen with the result. Parameters: the merged file to write, the exported (filtered) video and
 * the camera recording. The sound is the file at {@link VideoPathConstants#AUDIO_PATH}, cut to the
 * video's length; a sound the MP4 muxer cannot take falls back to the recording's own sound.
 */
public class VideoUploadTask extends AsyncTask<String, Void, String> {
    /**
     * The screen that started the task; it serves for runOnUiThread, the toast and starting the
     * upload screen.
     */
    private final Activity activity;
    // Opens the upload screen for a result (request 9051), so the caller hears of the upload.
    private final boolean forResult;

    public VideoUploadTask(Activity activity, boolean forResult) {
        this.activity = activity;
        this.forResult = forResult;
    }

    @Override
    protected String doInBackground(String... paths) {
        // The order is fixed: merged output, exported video, camera recording; fewer than three
        // paths throws.
        String mergedPath = paths[0];
        String videoPath = paths[1];
        String recordingPath = paths[2];
        File sound = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        // The sound is tried only when its file exists; if that merge fails, the recording's own
        // sound is the second try.
        boolean merged = sound.exists() && merge(videoPath, sound.getAbsolutePath(), mergedPath);
        if (!merged) {
            // The fallback writes to the same destination path.
            merged = merge(videoPath, recordingPath, mergedPath);
        }
        final String result = merged ? mergedPath : null;
        activity.runOnUiThread(() -> onPostExecute(result));
        return result;
    }

    @Override
    protected void onPostExecute(String mergedPath) {
        // Nothing is shown once the starting screen is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (mergedPath == null) {
            Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, UploadVideoActivity.class);
        intent.putExtra("video_path", mergedPath);
        if (forResult) {
            // The caller's onActivityResult recognises this return by request code 9051.
            activity.startActivityForResult(intent, 9051);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Writes the video track of videoPath and the audio track of audioPath into destPath. */
    private static boolean merge(String videoPath, String audioPath, String destPath) {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(audioPath);
            // Each extractor selects only its first matching track; any later video or audio
            // tracks are left out.
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            // For example, a sound file with no audio/ track returns false here, before any output
            // file is created.
            if (videoTrack < 0 || audioTrack < 0) {
                return false;
            }
            MediaFormat videoFormat = video.getTrackFormat(videoTrack);
            // Without a duration in the video format, the audio is copied in full.
            long durationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : Long.MAX_VALUE;
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Both tracks must be added before start; the muxer takes no tracks after that.
            int outVideo = muxer.addTrack(videoFormat);
            int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
            muxer.start();
            // The video is copied whole; only the audio is cut at the video's duration.
            copySamples(video, muxer, outVideo, Long.MAX_VALUE);
            // For example, a 15 s video (15,000,000 µs) under a 30 s sound stops the audio at the
            // first sample past 15 s.
            copySamples(audio, muxer, outAudio, durationUs);
            muxer.stop();
            // Reached only if stop completes; an exception from stop is caught below and also
            // counts as failure.
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("VideoUploadTask", "merge failed", e);
            return false;
        } finally {
            video.release();
            audio.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // a muxer that never started
                }
            }
        }
    }

    /**
     * Selects the first track whose MIME type starts with mimePrefix and returns its index, or -1
     * when none matches.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long untilUs) {
        // One 1 MB buffer is reused for every read, so each sample must fit in it.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            // Stops at end of stream (negative size) or at the first sample past untilUs;
            // Long.MAX_VALUE copies everything.
            if (info.size < 0 || extractor.getSampleTime() > untilUs) {
                break;
            }
            // Timestamps and flags such as sync frames pass through unchanged from the source.
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
