package app.ui.callback;

public interface LikeClickListener
{
    /**
     * Called by a video page on every fifth like tap, so the host can show an interstitial ad.
     */
    void onLikeClicked();
}
