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
import d.d.a.a.g_2;
import d.d.a.b.j.j_2;
import d.f.b.b.a0;
import d.f.b.b.a1;
import d.f.b.b.b1;
import d.f.b.b.n1.w;
import d.f.b.b.o0;
import d.f.b.b.p1.h_2;
import d.f.b.b.q0;
import d.f.b.b.q1.j0;
import d.f.b.b.r0;

import java.util.List;

/**
 * Previews a video with a live filter picked from a horizontal list, then transcodes the video
 * with that same filter when Next is tapped.
 */
public class PreviewVideoA extends AppCompatActivity implements q0.b_2 {
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private boolean audioMerged;

    private RecyclerView recyclerView;
    private d.d.a.c.b_2 playerView;
    private a1 player;
    private final List<FilterType> filterList = FilterType.createFilterList();
    private FilterAdapter filterAdapter;
    /**
     * Static, so it is shared by every instance. It is reset to 0 on each onCreate and read again
     * by transcodeAndUpload, so the exported video gets the filter last picked in the preview.
     */
    public static int selectedFilterIndex;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        selectedFilterIndex = 0;
        // This is the default source. It is replaced only when a shared video/mp4 path resolves in
        // loadSharedVideo.
        videoPath = VideoPathConstants.INPUT_VIDEO_PATH;
        audioMerged = getIntent().getBooleanExtra("isAudioMerged", false);
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            String action = receivedIntent.getAction();
            String type = receivedIntent.getType();

            // Only the exact type "video/mp4" is accepted. Any other shared type keeps the default
            // path and shows no message.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("video/mp4".equals(type)) {
                    loadSharedVideo(receivedIntent);
                }
            }
        }
        FrameLayout bottomSheet = findViewById(R.id.frameSheet);
        TextView txtEffect = findViewById(R.id.txtEffect);
        // This click handler is set before bottomSheetBehavior is assigned below. That works
        // because the lambda reads the field at click time. Expanded or half-expanded collapses
        // the sheet, and any other state expands it.
        txtEffect.setOnClickListener(view -> bottomSheetBehavior.i0(bottomSheetBehavior.U() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.U() == BottomSheetBehavior.STATE_HALF_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED));

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.i0(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.K(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dragging, settling and half-expanded states leave the label unchanged.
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
            transcodeAndUpload(VideoPathConstants.INPUT_VIDEO_PATH, VideoPathConstants.OUTPUT_VIDEO_PATH);
        });

        recyclerView = findViewById(R.id.recylerview);
        // Stores the index first so a later transcode uses the same filter that is now applied to
        // the preview.
        filterAdapter = new FilterAdapter(this, filterList, (view1, position, filterType) -> {
            selectedFilterIndex = position;
            playerView.setGlFilter(FilterType.createGlFilter(filterList.get(position), getApplicationContext()));
            filterAdapter.l();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * On success this overrides videoPath and returns. A missing stream URI or an unresolved path
     * shows the toast and keeps the default path.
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

    public void uploadVideo(String outputPath, String input_video_path) {
        String outputAudioPath = Environment.getExternalStorageDirectory().toString() + "/" + VideoPathConstants.OUTPUT_FILE_NAME;
        VideoUploadTask task = new VideoUploadTask(this, true);
        task.doInBackground(outputAudioPath, outputPath, input_video_path);
    }

    /**
     * Request code 9051 must match the check in onActivityResult.
     */
    public void openUploadScreen() {
        Intent intent = new Intent(this, UploadVideoActivity.class);
        intent.putExtra("video_path", VideoPathConstants.OUTPUT_VIDEO_PATH);
        startActivityForResult(intent, 9051);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    public void transcodeAndUpload(String input_video_path, final String outputPath) {
        ProgressHelper.showProgress(this, false, false);
        g_2 movieTranscody = new g_2(input_video_path, outputPath);
        movieTranscody.E(540, 960);
        movieTranscody.G(2073600);
        movieTranscody.z(new j_2(FilterType.createGlFilter(filterList.get(selectedFilterIndex), getApplicationContext())));
        movieTranscody.D(new g_2.b_2() {
            @Override
            public void a(double progress) {
                // The fraction is truncated, not rounded: 0.437 becomes 43.
                int percentage = (int) (progress * 100);
                Log.d("resp", "" + percentage);
                ProgressHelper.updateProgress(percentage);
            }

            @Override
            public void c() {
                // Hiding progress and starting the next step are both done on the UI thread,
                // whichever thread reports completion.
                PreviewVideoA.this.runOnUiThread(() -> {
                    ProgressHelper.hideProgress();
                    // The isAudioMerged extra from onCreate picks the upload task path over
                    // opening the upload screen.
                    if (audioMerged) {
                        uploadVideo(outputPath, input_video_path);
                    } else {
                        openUploadScreen();
                    }
                });
            }

            @Override
            public void b(Exception exception) {
                Log.d("resp", exception.toString());
                PreviewVideoA.this.runOnUiThread(() -> {
                    // Any exception thrown while hiding the progress or showing the toast is
                    // swallowed, so a failed transcode never crashes here.
                    try {
                        ProgressHelper.hideProgress();
                        Toast.makeText(PreviewVideoA.this, "Please try again.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                });
            }
        });
        movieTranscody.F();
    }

    @Override
    public void V(b1 timeline, Object manifest, int reason) {

    }

    @Override
    public void D(b1 timeline, int reason) {
        r0.k(this, timeline, reason);
    }

    @Override
    public void y() {

    }

    @Override
    public void P(boolean playWhenReady, int reason) {

    }

    @Override
    public void g(int playbackState) {
        r0.d(this, playbackState);
    }

    @Override
    public void l(int reason) {

    }

    @Override
    public void e(o0 error) {

    }

    @Override
    public void j(boolean isLoading) {

    }

    @Override
    public void E0(int repeatMode) {

    }

    @Override
    public void F(boolean shuffleModeEnabled) {

    }

    @Override
    public void l0(boolean isLoading) {
        r0.a(this, isLoading);
    }

    @Override
    public void f0(d.f.b.b.n1.d0 trackGroups, h_2 trackSelections) {

    }

    @Override
    public void t(a0 params) {

    }

    /**
     * Builds a new player on every call, because onStop releases the previous one and sets it to
     * null.
     */
    public void preparePlayer(String videoUrl) {
        d.f.b.b.p1.c_2 trackSelector = new d.f.b.b.p1.c_2(this);
        a1.b_2 builder = new a1.b_2(this);
        builder.c(trackSelector);
        player = builder.a();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                j0.U(this, "TikTok"));
        w videoSource = new w.a_2(dataSourceFactory)
                .a(Uri.parse(videoUrl));
        player.T(videoSource);
        player.q0(2);
        player.g0(this);
        player.k0(true);
        playerView = new d.d.a.c.b_2(this);
        playerView.setPlayerScaleType(d.d.a.c.c_2.RESIZE_FIT_WIDTH);
        playerView.a(player);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MovieWrapperView wrapper = findViewById(R.id.layout_movie_wrapper);
        wrapper.addView(playerView);
        playerView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses videoPath, which may be the path of a shared video set during onCreate.
        preparePlayer(videoPath);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (player != null) {
            player.k0(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches this activity as listener before dropping the reference. onDestroy repeats
        // these steps, and the null check makes that second run do nothing.
        if (player != null) {
            player.i0(this);
            player.V();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.i0(this);
            player.V();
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
        // Passes a successful upload result back to the caller and closes this screen too.
        if (requestCode == 9051 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
