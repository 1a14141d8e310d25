/*
 * Feeds a ViewPager2 with one VideoPageFragment per video and, at fixed positions, swaps in ad
 * pages or triggers an interstitial. The constructor starts loading one native ad and one
 * interstitial. Their load callbacks set nativeAdLoaded and interstitialLoaded, and createFragment
 * consumes those flags and starts the next load. Pages are identified by the identity hash of
 * their VideoInfo, so getItemId and containsItem must agree for FragmentStateAdapter to keep or
 * discard fragments.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lornero.videostatus.pref.UserInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.fragment.FacebookNativeAdFragment;
import app.fragment.NativeAdFragment;
import app.fragment.VideoPageFragment;
import app.model.VideoInfo;
import app.ui.callback.LikeClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentStateAdapter {
    private static final String TAG = "VideoPagerAdapter";
    private List<VideoInfo> items;
    private Context context;
    /**
     * The hosting fragment cast to LikeClickListener. Each video page receives it, and the
     * constructor throws ClassCastException if the fragment does not implement it.
     */
    private LikeClickListener host;
    SparseArray<Object> pageChangeListeners = new SparseArray<>();
    private UnifiedNativeAd nativeAd;
    private boolean nativeAdLoaded = false;
    private boolean showInterstitialAds, showNativeAds;
    private InterstitialAd interstitialAd;
    private final Object adLock = new Object();
    private boolean interstitialLoaded = false;

    public VideoPagerAdapter(Fragment fragment) {
        super(fragment);
        // getContext may return null for an unattached fragment; loadInterstitialAd then skips
        // loading.
        context = fragment.getContext();
        host = (LikeClickListener) fragment;
        items = new ArrayList<>();
        loadNativeAd();
        loadInterstitialAd();
    }


    public void onAdsPause() {

    }

    /**
     * Frees the ads when the host fragment is destroyed: the loaded native ad is destroyed and the
     * interstitial dropped.
     */
    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAdLoaded = false;
        interstitialAd = null;
        interstitialLoaded = false;
    }

    /**
     * Asks the ad object itself rather than the interstitialLoaded flag.
     */
    private boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }


    private void loadInterstitialAd() {
        if (context == null) {
            return;
        }

        // Creates a fresh InterstitialAd on each call, since showInterstitialAd reloads right
        // after showing.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(TAG, "&&&&on ad load failed " + errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e(TAG, "on ad impression");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(TAG, "on ad left");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Read by createFragment to decide whether an interstitial slot can show.
                interstitialLoaded = true;

                Log.e(TAG, "&&&&on ad loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "on ad open");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(TAG, "on ad clicked");
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("");
        interstitialAd.loadAd(adRequestBuilder.build());
    }

    public void showInterstitialAd() {
        if (isInterstitialReady()) {
            // Sets a flag in UserInfo before the ad covers the screen.
            UserInfo.INSTANCE.setAdIntStopLoading(true);
            interstitialAd.show();
            // Starts preloading the next interstitial at once; its onAdLoaded sets
            // interstitialLoaded again.
            loadInterstitialAd();
        }
    }

    public void setItems(List<VideoInfo> videoList) {
        // Keeps the caller's list itself, so later addItems and clearItems change that list too.
        items = videoList;
    }
    public void addItems(List<VideoInfo> videoList) {
        items.addAll(videoList);
    }
    public void clearItems() {
        // Empties the list in place rather than replacing it, so the pager keeps the same list
        // object.
        synchronized (adLock) {
            if (items != null) {
                items.clear();
            }
        }
    }

    // Every 8th page (except the first) is an ad slot: every third slot shows the interstitial, the others a native ad.
    @Override
    public Fragment createFragment(int position) {
        // Worked cases: position 8 gives slot 1 and 16 gives slot 2, both native; 24 gives slot 3,
        // and 3 % 3 == 0, so it is an interstitial slot. Position 0 and positions not divisible by
        // 8 always get a video page.
        if ((nativeAdLoaded || interstitialLoaded || showInterstitialAds)&& position != 0 && position % 8 == 0) {
            if(position/8%3==0){
                if(interstitialLoaded){
                    // Shows the interstitial over the pager when it is ready and clears the flag.
                    // This slot then falls through and still returns the video page.
                    showInterstitialAd();
                    interstitialLoaded=false;
                }
            } else{
                if(nativeAdLoaded) {
                    // The loaded ad is handed to this page and a new one is requested, so the next
                    // native slot waits for a fresh load callback.
                    nativeAdLoaded = false;
                    loadNativeAd();
                    return new NativeAdFragment(nativeAd);
                }
            }
        }
        else if(showNativeAds && position != 0 && position % 8 == 0){
            // Used only when none of the three flags in the first test is set and showNativeAds is
            // true.
            return new FacebookNativeAdFragment();
        }
        return VideoPageFragment.newInstance(position, items.get(position), host);
    }

    @Override
    public int getItemCount() {
        // An ad page takes the position of a video, so the page count stays equal to the number of
        // videos.
        return items.size();
    }

    // Pages are keyed by their video object, so after clearItems and a new page 1 the pager builds
    // fresh pages instead of reusing the old videos' pages at the same positions.
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(items.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan matching getItemId; a removed video's id is no longer found, so its fragment
        // state is dropped.
        for (VideoInfo item : items) {
            if (System.identityHashCode(item) == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(
                ad -> {
                    // Overwrites nativeAd with the newest loaded ad and marks it ready for the
                    // next native slot.
                    VideoPagerAdapter.this.nativeAd = ad;
                    nativeAdLoaded = true;
                    Log.i(TAG, "****Ad loaded!!!");
                });

        builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load leaves nativeAdLoaded false, so native slots fall through
                        // to video pages.
                        Log.i(TAG, "****Native ad load fails:" + errorCode);
                    }
                });

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().build();

        builder.withNativeAdOptions(adOptions);
        // Build the native ad loader
        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


}
