/*
 * Loads one native ad per showNativeAd call and, once it loads, renders it into the given
 * container. The load runs asynchronously, and the listener does the rest. A loaded ad replaces
 * the container's current views. An error is only logged and leaves the container as it was.
 */
package com.lornero.videostatus.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/** Loads an Audience Network native ad and renders it into a layout; a failed load leaves it empty. */
public class FacebookAdHelper {
    private final Context context;

    public FacebookAdHelper(Context context) {
        this.context = context;
    }

    public void showNativeAd(final NativeAdLayout container) {
        final NativeAd nativeAd = new NativeAd(context, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Acts only when the callback is for the ad this call created.
                if (nativeAd != ad) return;
                View adView = NativeAdView.render(context, nativeAd);
                // Clearing first means a repeated call swaps the ad instead of stacking views.
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FacebookAdHelper", "native ad not loaded: " + adError.getErrorMessage());
            }

            // The remaining callbacks do nothing; they are present because the listener interface
            // requires them.
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}
