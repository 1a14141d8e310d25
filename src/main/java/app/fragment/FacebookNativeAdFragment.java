/*
 * Shows one native ad: onCreateView inflates the container layout, then onViewCreated builds a
 * FacebookAdHelper and asks it to fill the native_ad_container view. Any exception from that call
 * is printed and the view stays as inflated.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.FacebookAdHelper;
import com.facebook.ads.NativeAdLayout;

public class FacebookNativeAdFragment extends Fragment {

    /**
     * Static, so each created view replaces the one helper shared by all instances of this
     * fragment.
     */
    private static FacebookAdHelper adHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ads_facebook_native_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NativeAdLayout nativeAdLayout = view.findViewById(R.id.native_ad_container);
        adHelper = new FacebookAdHelper(getContext());

        try {
            adHelper.showNativeAd(nativeAdLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
