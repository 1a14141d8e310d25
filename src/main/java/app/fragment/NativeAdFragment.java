/*
 * Displays one native ad from the Google Mobile Ads SDK inside a fragment. createAdView inflates
 * the ad layout and registers each asset view with the UnifiedNativeAdView. onViewCreated then
 * looks up that view again, and bindAdView copies the ad's text, icon, price, store, rating and
 * advertiser into it. Registration must come first, because bindAdView reaches every asset view
 * only through the adView getters.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lornero.videostatus.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdFragment extends Fragment
{
    /**
     * Set once at construction. It is null when the system rebuilt the fragment through the
     * no-argument constructor.
     */
    private final UnifiedNativeAd nativeAd;
    public NativeAdFragment( UnifiedNativeAd nativeAd )
    {
        this.nativeAd = nativeAd;
    }

    // For the system, which builds the fragment again after a rotation or restore; it has no ad then.
    public NativeAdFragment()
    {
        this(null);
    }

    /**
     * Headline, body and call to action are written without a null check, while each optional
     * asset is hidden when missing and shown otherwise. INVISIBLE keeps the slot's space, so the
     * layout does not shift between an ad with a price and one without.
     */
    private static void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if( icon == null )
        {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if( nativeAd.getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if( nativeAd.getStore() == null)
        {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating arrives as a Double and the RatingBar takes a float, so 4.5 becomes 4.5f.
        if( nativeAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if( nativeAd.getAdvertiser() == null)
        {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Runs only after every asset view is filled, so the ad is handed to the view last.
        adView.setNativeAd(nativeAd);
    }

    private static View createAdView(Context context)
    {
        // The view is inflated with no parent, so the root's XML layout parameters are not applied
        // here; the fragment manager attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_adview_native, null);
        UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView( adView.findViewById(R.id.ad_headline) );
        adView.setBodyView( adView.findViewById(R.id.ad_body) );
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView( adView.findViewById(R.id.ad_price) );
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView( adView.findViewById(R.id.ad_store) );
        adView.setAdvertiserView( adView.findViewById(R.id.ad_advertiser) );
        return view;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return  createAdView(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        try {
            UnifiedNativeAdView unifiedNativeAdView = view.findViewById(R.id.ad_view);
            // With a null ad, bindAdView throws on its first getter call. The exception is printed
            // here, and the fragment keeps the unfilled layout.
            bindAdView(nativeAd,unifiedNativeAdView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
