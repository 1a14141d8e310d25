package com.lornero.videostatus.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

/**
 * The app's session and message helper: the login store (one preferences file, one key per thing,
 * under the several names the screens use), messages and dialogs, the network check, count text,
 * item clicks handed to the screen's listener, favourites and banner ads.
 */
public class MessageHelper {
    public static final String PREF_NAME = "video_status";

    /** Set by a screen that opens Login and wants the user back on it after signing in. */
    public static boolean loginRequested = false;
    /** Upload state flags of the video and sound uploads. */
    public static boolean isUploading = false;
    public static boolean isUploadDone = false;
    /** Title of the related-videos section of the detail screen. */
    public static String relatedVideoTitle;

    public final String loginKey = "is_logged_in";
    public final String isLoggedInKey = loginKey;
    public final String keyLoggedIn = loginKey;
    public final String keyIsLoggedIn = loginKey;
    public final String userIdKey = "user_id";
    public final String keyUserId = userIdKey;
    public final String prefUserId = userIdKey;
    public final String loginTypeKey = "login_type";
    public final String keyLoginType = loginTypeKey;
    public final String prefLoginType = loginTypeKey;
    public final String emailKey = "email";
    public final String passwordKey = "password";
    public final String keyUserImage = "user_image";
    public final String verificationKey = "verification";
    public final String firstLaunchKey = "first_launch";
    public final String keyNotification = "notification";

    public final SharedPreferences prefs;
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    /** Whether banners come from the second ad network. */
    public boolean useAltAds = false;

    private final Context context;
    private final ItemClickListener listener;

    public MessageHelper(Context context) {
        this(context, null);
    }

    public MessageHelper(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        preferences = prefs;
        sharedPreferences = prefs;
        editor = prefs.edit();
    }

    /** Also fills the given banner containers, where there are any. */
    public MessageHelper(Activity activity, ItemClickListener listener, LinearLayout bannerLayout, LinearLayout altBannerLayout) {
        this(activity, listener);
        if (bannerLayout != null) showAds(bannerLayout);
        if (altBannerLayout != null) showAltAds(altBannerLayout);
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) {
        showMessage(message);
    }

    /** A server status "-2" message: a dialog the user closes. */
    public void showAlert(String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showMessage(message);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showWarning(String message) {
        showAlert(message);
    }

    public void showStatusDialog(String message) {
        showAlert(message);
    }

    public void showStatusMessage(String message) {
        showAlert(message);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Lets the window draw its own, transparent status bar, as the full-screen pages want. */
    public static void setupWindow(Window window, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void applyWindowStyle(Window window, Activity activity) {
        setupWindow(window, activity);
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public String formatCount(double count) {
        return DigitFormatter.format(count);
    }

    public String formatNumber(Double count) {
        return formatCount(count);
    }

    /** Hands a tapped item to the screen: its position, the list's type and the item's id. */
    public void onVideoClick(int position, String type, String id) {
        if (listener != null) listener.onItemClick(position, type, id);
    }

    public void openVideo(int position, String type, String id) {
        onVideoClick(position, type, id);
    }

    /** Takes the video at position out of the favourites; the list itself keeps it. */
    public void removeFavorite(FavoritesDatabase database, List<VideoInfo> videos, int position) {
        database.removeFavorite(videos.get(position).getId());
    }

    /** A banner of the main ad network in the container. */
    public void showAds(LinearLayout container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** A banner of the second ad network in the container. */
    public void showAltAds(LinearLayout container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,
                "YOUR_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }
}
