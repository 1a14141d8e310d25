/*
 * Shows a recorded or shared mp4 looping with a live GPU filter, then re-encodes it with that
 * filter and either passes it to an upload task or opens the upload screen. onCreate picks the
 * source path and wires the bottom sheet, filter strip and buttons. Each onStart builds a fresh
 * player and view, and each onStop releases the player. The static selectedFilterIndex is the one
 * shared choice: the preview and the encoder both read it. The Next button starts encoding, and
 * its completion callback decides the next step from the isAudioMerged intent extra.
 */
package com.lornero.videostatus.videorecording;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.UploadVideoActivity;
import com.lornero.videostatus.activity.FilePathResolver;
import com.lornero.videostatus.util.ProgressHelper;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import video.filter.picker.FilterAdapter;
import video.filter.picker.FilterType;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlFilterGroup;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class PreviewVideoA extends AppCompatActivity implements Player.EventListener {
    /**
     * Assigned after the click listener is set, which works because the listener reads this field
     * at click time, not when it is created.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Read from the "isAudioMerged" extra, defaulting to false; after encoding, true routes to
     * uploadVideo and false to openUploadScreen.
     */
    private boolean audioMerged;

    private RecyclerView recyclerView;
    /**
     * Replaced on every preparePlayer call; the filter callback applies new filters to whichever
     * view is current.
     */
    private com.daasuu.gpuv.player.GPUPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Positions in this list are the indexes stored in selectedFilterIndex, for both the preview
     * and the encoder.
     */
    private final List<FilterType> filterList = FilterType.createFilterList();
    private FilterAdapter filterAdapter;
    /**
     * Public and static, so the value outlives this activity instance and other classes can read
     * it.
     */
    public static int selectedFilterIndex;
    /**
     * Starts as the constant recording path and is replaced only when a shared file resolves to a
     * path.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        // The static index would otherwise keep the filter chosen on an earlier visit, so each new
        // screen starts at the first filter.
        selectedFilterIndex = 0;
        videoPath = VideoPathConstants.INPUT_VIDEO_PATH;
        audioMerged = getIntent().getBooleanExtra("isAudioMerged", false);
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            String action = receivedIntent.getAction();
            String type = receivedIntent.getType();

            // Only a send action with exactly "video/mp4" replaces the source; any other intent
            // keeps the default path.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("video/mp4".equals(type)) {
                    loadSharedVideo(receivedIntent);
                }
            }
        }
        FrameLayout bottomSheet = findViewById(R.id.frameSheet);
        TextView txtEffect = findViewById(R.id.txtEffect);
        // Expanded or half-expanded collapses the sheet; any other state, such as collapsed or
        // settling, expands it.
        txtEffect.setOnClickListener(view -> bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED));

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The label changes only on the two settled states, so a half-expanded sheet keeps
                // its previous text.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    txtEffect.setText("Close");
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    txtEffect.setText("Add Effect");
                }
            }
        });
        findViewById(R.id.Goback).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        });
        findViewById(R.id.next_btn).setOnClickListener(view -> {
            // The output path is the fixed constant that openUploadScreen later passes on, so the
            // two must stay the same.
            transcodeAndUpload(videoPath, VideoPathConstants.OUTPUT_VIDEO_PATH);
        });

        recyclerView = findViewById(R.id.recylerview);
        // Stores the tapped position, swaps the preview's filter at once, and rebinds every row of
        // the strip.
        filterAdapter = new FilterAdapter(this, filterList, (view, position, filterType) -> {
            selectedFilterIndex = position;
            playerView.setGlFilter(FilterType.createGlFilter(filterList.get(position), getApplicationContext()));
            filterAdapter.notifyDataSetChanged();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * Resolves the shared content Uri to a file path. On success it replaces videoPath and
     * returns. A missing Uri or an unresolvable path shows a toast and leaves the default path in
     * place.
     */
    private void loadSharedVideo(Intent receivedIntent) {
        Uri fileUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            String path = FilePathResolver.getPath(this, fileUri);
            if (path != null) {
                videoPath = path;
                return;
            } else {
                Log.i("PreviewVideoA", "Video path null from other apps.");
            }
        }
        Toast.makeText(this, "Video is not able to load.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the audio output path from the external storage root and a fixed file name, then
     * passes it with the encoded video and the original input to the task.
     */
    public void uploadVideo(String outputPath, String input_video_path) {
        String outputAudioPath = Environment.getExternalStorageDirectory().toString() + "/" + VideoPathConstants.OUTPUT_FILE_NAME;
        VideoUploadTask task = new VideoUploadTask(this, true);
        // doInBackground is called directly, so it runs on the calling thread, which here is the
        // UI thread.
        task.doInBackground(outputAudioPath, outputPath, input_video_path);
    }

    /**
     * The request code 9051 is matched in onActivityResult.
     */
    public void openUploadScreen() {
        Intent intent = new Intent(this, UploadVideoActivity.class);
        intent.putExtra("video_path", VideoPathConstants.OUTPUT_VIDEO_PATH);
        startActivityForResult(intent, 9051);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void transcodeAndUpload(String input_video_path, final String outputPath) {
        // The progress dialog stays up until onCompleted or onFailed hides it.
        ProgressHelper.showProgress(this, false, false);
        GPUMp4Composer composer = new GPUMp4Composer(input_video_path, outputPath);
        // Output is always 540 by 960, whatever the source size.
        composer.size(540, 960);
        // 540 × 960 × 4 = 2,073,600, the bitrate requested for the output.
        composer.videoBitrate(2073600);
        // Uses the filter selected when Next was tapped, the same one the preview shows.
        composer.filter(new GlFilterGroup(FilterType.createGlFilter(filterList.get(selectedFilterIndex), getApplicationContext())));
        composer.listener(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                // Progress runs from 0 to 1, and the cast truncates, so 0.456 becomes 45.
                int percentage = (int) (progress * 100);
                Log.d("resp", "" + percentage);
                ProgressHelper.updateProgress(percentage);
            }

            @Override
            public void onCompleted() {
                // UI work is posted with runOnUiThread, so the dialog and the next screen are
                // handled on the main thread.
                PreviewVideoA.this.runOnUiThread(() -> {
                    ProgressHelper.hideProgress();
                    if (audioMerged) {
                        uploadVideo(outputPath, input_video_path);
                    } else {
                        openUploadScreen();
                    }
                });
            }

            @Override
            public void onFailed(Exception exception) {
                Log.d("resp", exception.toString());
                // Any exception from hiding the dialog or showing the toast is swallowed.
                PreviewVideoA.this.runOnUiThread(() -> {
                    try {
                        ProgressHelper.hideProgress();
                        Toast.makeText(PreviewVideoA.this, "Please try again.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                });
            }

            @Override
            public void onCanceled() {
            }
        });
        composer.start();
    }

    /**
     * Player events are received once preparePlayer registers this listener, but none is acted on:
     * the bodies below are empty or call the interface defaults.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * Builds a new player and GPU view on every call. The player loops the file endlessly, starts
     * on its own, and shows the currently selected filter. The old view is dropped from the
     * wrapper first.
     */
    public void preparePlayer(String videoUrl) {
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setTrackSelector(trackSelector);
        player = builder.build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "TikTok"));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl));
        player.prepare(videoSource);
        // Repeat-all keeps the preview looping while the user picks filters.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);
        player.setPlayWhenReady(true);
        playerView = new com.daasuu.gpuv.player.GPUPlayerView(this);
        playerView.setPlayerScaleType(com.daasuu.gpuv.player.PlayerScaleType.RESIZE_FIT_WIDTH);
        playerView.setSimpleExoPlayer(player);
        playerView.setGlFilter(FilterType.createGlFilter(filterList.get(selectedFilterIndex), getApplicationContext()));
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MovieWrapperView wrapper = findViewById(R.id.layout_movie_wrapper);
        // The view of an earlier start is dropped first, so only the current player's view is shown.
        wrapper.removeAllViews();
        wrapper.addView(playerView);
        // Resumes the view's rendering once it is attached.
        playerView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, each visible period gets its own player.
        preparePlayer(videoPath);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing and nulling here lets the next onStart build a fresh player and keeps
        // onDestroy from releasing it a second time.
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only if the player is still set, since onStop may already have released it.
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful upload screen is passed back to this screen's caller, and this screen
        // closes.
        if (requestCode == 9051 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
