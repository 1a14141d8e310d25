/*
 * Lets the user record a short clip with the camera, pick one from the gallery, or receive one
 * shared from another app, then passes its path to UploadVideoActivity and closes. A long press on
 * the capture button records into a fixed file in the app's files directory. The camera listener
 * forwards that file once recording ends, unless the discardRecording flag marks the press as too
 * short. Gallery picks (request code 1211) and shared MP4 intents both go through
 * handleSelectedVideos, which checks the file extension and a 60-second limit before forwarding.
 */
package com.lornero.videostatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lornero.videostatus.R;
import com.lornero.videostatus.ui.InstagramVideoButton;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.CameraOptions;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoCaptureActivity extends AppCompatActivity {

    private CameraView cameraView;
    private InstagramVideoButton videoButton;
    private ImageView cameraSwitchView;
    private ImageView galleryView;
    /**
     * Given to the capture button in onCreate as its video duration; being static, the value is
     * shared by every instance of this screen.
     */
    private static int videoDurationMs = 5000;
    // Set when a too-short press stops the camera, so that clip is not passed on.
    private boolean discardRecording;

    /**
     * Of these overrides, only onCameraError and onVideoTaken add behaviour; the rest just call
     * the base listener.
     */
    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            Toast.makeText(VideoCaptureActivity.this, "Error recording video.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCameraOpened(@NonNull CameraOptions event) {
            super.onCameraOpened(event);
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
            Log.i("VideoCaptureActivity", "onVideoTaken");
            // The flag is reset before returning, so only the one clip stopped by
            // onDurationTooShort is dropped and the next recording goes through.
            if (discardRecording) {
                discardRecording = false;
                return;
            }
            Toast.makeText(VideoCaptureActivity.this, "Video recorded.", Toast.LENGTH_SHORT).show();

            // The name must match the file passed to takeVideo in onStartRecord, since this
            // callback looks the recording up by path rather than through the result.
            File file = new File(VideoCaptureActivity.this.getFilesDir(), "video_file.mp4");
            if(!file.exists()) {
                Toast.makeText(VideoCaptureActivity.this, "Please retry recording video again.", Toast.LENGTH_SHORT).show();
                return;
            }

            startUploadActivity(file);
        }
    };

    private InstagramVideoButton.ActionListener videoButtonListener = new InstagramVideoButton.ActionListener() {
        @Override
        public void onSingleTap() {
            Toast.makeText(VideoCaptureActivity.this, "Long press to record video.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStartRecord() {
            // Uses the same fixed name that onVideoTaken later checks, so a new recording goes to
            // the path that callback reads.
            File file = new File(VideoCaptureActivity.this.getFilesDir(), "video_file.mp4");
            // The flag is cleared here so that one left over from an earlier too-short press
            // cannot cause this recording to be dropped.
            discardRecording = false;
            cameraView.takeVideo(file);
        }

        @Override
        public void onDurationTooShort() {
            Toast.makeText(VideoCaptureActivity.this, "Duration too short.", Toast.LENGTH_SHORT).show();
            // The flag is set before stopVideo so it is already in place when onVideoTaken fires
            // for the stopped clip.
            discardRecording = true;
            cameraView.stopVideo();
        }

        @Override
        public void onEndRecord() {
            cameraView.stopVideo();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1211 is the request code passed to forResult by the gallery click handler in onCreate.
        if(requestCode == 1211) {
            if(resultCode != Activity.RESULT_OK || data == null) {
                Toast.makeText(VideoCaptureActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            } else {
                // The picker allows only one selection, so the first path is logged here and
                // handleSelectedVideos likewise uses only the first entry.
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    Log.d("Matisse", "mSelected: " + mSelected.get(0));
                    handleSelectedVideos(mSelected);
                } else {
                    Toast.makeText(VideoCaptureActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_capture);
        hideActionBar();

        cameraView = findViewById(R.id.camera_view);
        videoButton = findViewById(R.id.captureVideo);
        cameraSwitchView = findViewById(R.id.imgCameraSwitch);
        galleryView = findViewById(R.id.imgGallery);

        videoButton.setVideoDuration(videoDurationMs);
        videoButton.setActionListener(videoButtonListener);
        // Ties opening and closing the camera to this activity's lifecycle, so no explicit open or
        // close calls appear here.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(cameraListener);

        cameraSwitchView.setOnClickListener((View v) -> {
            // Flips between front and back; any facing other than FRONT switches to FRONT.
            cameraView.setFacing(cameraView.getFacing() == Facing.FRONT ? Facing.BACK : Facing.FRONT);
        });

        galleryView.setOnClickListener((View v) -> {
            // Opens the Matisse picker limited to video MIME types, with a single, uncounted
            // selection and only one media type shown.
            SelectionCreator request = Matisse.from(this).choose(MimeType.ofVideo());

            request.countable(false);
            request.maxSelectable(1);
            request.showSingleMediaType(true);
            request.originalEnable(false);
            request.maxOriginalSize(20);
            request.forResult(1211);
        });

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();

            // Only ACTION_SEND with the exact type video/mp4 is handled; for any other intent the
            // screen just stays on the camera.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("video/mp4".equals(type)) {
                    handleSharedVideo(intent);
                }
            }
        }
    }

    private void handleSharedVideo(Intent intent) {
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if(videoUri == null) {
            Toast.makeText(VideoCaptureActivity.this, "Video is not able to load.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The shared content Uri is turned into a file path because the extension and duration
        // checks work on paths.
        String videoPath = FilePathResolver.getPath(VideoCaptureActivity.this, videoUri);
        if(videoPath == null) {
            Log.i("VideoCaptureActivity", "Video path null from other apps.");
            Toast.makeText(VideoCaptureActivity.this, "Video is not able to load.", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> mSelected = new ArrayList<>();
        mSelected.add(videoPath);
        handleSelectedVideos(mSelected);
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private boolean isMp4File(String videoPath) {
        // Checks the text after the last dot, case-insensitive: "clip.MP4" gives ".MP4" and
        // passes, "clip" has no dot and fails, and "a.b/clip" gives ".b/clip" and fails.
        int dotIndex = videoPath.lastIndexOf(".");
        if (dotIndex < 0) {
            return false;
        }
        String extension = videoPath.substring(dotIndex);
        return extension.equalsIgnoreCase(".mp4");
    }

    private boolean isWithinDurationLimit(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long totalDuration;

        try{
            retriever.setDataSource(VideoCaptureActivity.this, Uri.fromFile(new File(videoPath)));
            // Duration metadata is in milliseconds and integer division floors it to seconds:
            // 60999 ms becomes 60 and passes, while 61000 ms becomes 61 and is rejected.
            totalDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open the file or read or parse its duration returns true, so such a
            // video passes this check.
            return true;
        } finally {
            try {
                // Runs in finally so the retriever is released whether reading the metadata
                // succeeded or threw.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long maxDuration = 60L;
        if(maxDuration < totalDuration) {
            return false;
        }

        return true;
    }

    private void startUploadActivity(File targetFile) {
        Intent intent = new Intent(VideoCaptureActivity.this, UploadVideoActivity.class);
        // The chosen file is passed by absolute path under the key "video_path", not as a Uri.
        intent.putExtra("video_path", targetFile.getAbsolutePath());
        startActivity(intent);
        // Finishing means Back from the upload screen does not return here, whichever of the three
        // sources supplied the video.
        finish();
    }

    private void handleSelectedVideos(List<String> mSelected) {
        if(mSelected == null || mSelected.size() == 0) {
            Toast.makeText(VideoCaptureActivity.this, "Please try again...", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first entry is checked and forwarded, even if the list holds more.
        String videoPath = mSelected.get(0);

        // check format
        if(!isMp4File(videoPath)) {
            Toast.makeText(VideoCaptureActivity.this, "Please select MP4 video file.", Toast.LENGTH_SHORT).show();
            return;
        }

        // check duration
        if(!isWithinDurationLimit(videoPath)) {
            Toast.makeText(VideoCaptureActivity.this, "Video duration should be less than 1 minute.", Toast.LENGTH_SHORT).show();
            return;
        }


        File targetFile = new File(videoPath);
        startUploadActivity(targetFile);
    }

}
