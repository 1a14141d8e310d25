package app.widget;

import android.view.View;

import com.lornero.videostatus.R;

/**
 * Keeps the pause indicator of a video page (btnPlayPause) in step with playback: shown while the
 * video is paused by a tap, hidden while it plays.
 */
public class PlayPauseHelper {
    private final View indicator;

    public PlayPauseHelper(View pageRoot) {
        indicator = pageRoot.findViewById(R.id.btnPlayPause);
    }

    public void setPaused(boolean paused) {
        if (indicator != null) {
            indicator.setVisibility(paused ? View.VISIBLE : View.GONE);
        }
    }
}
