/*
 * Stand-in for GPUVideo-android's GPUPlayerView (com.daasuu.gpuv, v0.1.1), which no registry serves
 * here. The real view is a GLSurfaceView that draws the player's frames through a GlFilter; this one
 * shows the player's video on a plain SurfaceView and only keeps the filter it is set.
 */
package com.daasuu.gpuv.player;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

public class GPUPlayerView extends FrameLayout implements Player.Listener {

    private final SurfaceView surfaceView;
    private GlFilter glFilter;
    private PlayerScaleType playerScaleType = PlayerScaleType.RESIZE_FIT_WIDTH;
    private float videoAspect = 1f;

    public GPUPlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceView(surfaceView);
        player.addListener(this);
        return this;
    }

    public void setGlFilter(GlFilter glFilter) {
        this.glFilter = glFilter;
    }

    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
        this.playerScaleType = playerScaleType;
        requestLayout();
    }

    // The real view resumes its GL thread here; this one has none.
    public void onResume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fit width: the height follows the video's aspect ratio.
        if (playerScaleType == PlayerScaleType.RESIZE_FIT_WIDTH) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / videoAspect);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (videoSize.width > 0 && videoSize.height > 0) {
            videoAspect = ((float) videoSize.width / videoSize.height) * videoSize.pixelWidthHeightRatio;
            requestLayout();
        }
    }
}
