/*
 * Builds the settings screen: cache size and clearing, the notification switch, logout, account
 * verification, and links to share, rate, other apps and information screens. onCreateView
 * measures the external cache directory and wires every control. onActivityCreated then loads the
 * banner ad once the view exists. The notification switch writes to both UserInfo and the shared
 * preferences held by MessageHelper. Logout clears the same stores before opening Login.
 * Verification posts a profile_status request and opens a screen chosen by the returned status.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.AVStatus;
import com.lornero.videostatus.activity.AboutUs;
import com.lornero.videostatus.activity.AccountVerification;
import com.lornero.videostatus.activity.ContactUs;
import com.lornero.videostatus.activity.EarnPoint;
import com.lornero.videostatus.activity.Faq;
import com.lornero.videostatus.activity.LanguageSelection;
import com.lornero.videostatus.activity.Login;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.activity.PrivacyPolice;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.AppUtilsKt;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment {

    /**
     * Created in onCreateView and reused for each verification request. Every outcome of
     * fetchProfileStatus dismisses it except an early return.
     */
    private ProgressDialog progressDialog;
    private MessageHelper prefs;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);
        MainActivity.toolbar.setTitle(getResources().getString(R.string.setting));
        prefs = new MessageHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        SwitchCompat notification = view.findViewById(R.id.switch_setting);
        TextView shareApp = view.findViewById(R.id.textView_shareApp_setting);
        TextView rateApp = view.findViewById(R.id.textView_rateApp_setting);
        TextView moreApp = view.findViewById(R.id.textView_moreApp_setting);
        TextView privacy = view.findViewById(R.id.textView_privacy_policy_setting);
        TextView aboutus = view.findViewById(R.id.textView_aboutUs_setting);
        TextView contactUs = view.findViewById(R.id.textView_contactUs_setting);
        TextView faq = view.findViewById(R.id.textView_faq_setting);
        TextView point = view.findViewById(R.id.textView_point_setting);
        TextView verification = view.findViewById(R.id.textView_verification_setting);
        TextView language = view.findViewById(R.id.txtLanguage);
        TextView logout = view.findViewById(R.id.textView_logout);

        TextView textView_size_setting = view.findViewById(R.id.textView_size_setting);
        ImageView imageView_clear_setting = view.findViewById(R.id.imageView_clear_setting);

        // Sums the sizes of the entries directly inside the external cache directory, in
        // megabytes. If anything throws, the total keeps whatever had been added so far.
        double totsz = 0;
        File ff;
        try {
            String path = getActivity().getExternalCacheDir().getAbsolutePath();
            ff = new File(path);
            if (ff.isDirectory()) {
                String[] filenames = ff.list();
                for (String tmpf : filenames) {
                    File file = new File(path + "/" + tmpf);
                    totsz += fileSizeMb(file);
                }
            }
        } catch (Exception e) {
            textView_size_setting.setText("Size 0.0 mb");
        }

        // Keeps at most two decimals and drops trailing zeros: 1.5 MB prints as "1.5", and 2.345
        // MB as "2.35" under the default half-even rounding.
        DecimalFormat decimalFormat = new DecimalFormat("##.##");

        textView_size_setting.setText(getResources().getString(R.string.size) + " " + decimalFormat.format(totsz) + " " + getResources().getString(R.string.mb));

        imageView_clear_setting.setOnClickListener(v -> {

            try {
                String path = getActivity().getExternalCacheDir().getAbsolutePath();
                File cacheDir = new File(path);
                if (cacheDir.isDirectory()) {
                    // Deletes only the direct entries. File.delete returns false for a directory
                    // that still has contents, and those results are not checked before the label
                    // is reset to 0.0.
                    for (String name : cacheDir.list()) {
                        new File(cacheDir, name).delete();
                    }

                    Toast.makeText(getActivity(), getResources().getString(R.string.locally_cached_data), Toast.LENGTH_SHORT).show();
                    textView_size_setting.setText(getResources().getString(R.string.size) + " 0.0 " + getResources().getString(R.string.mb));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The notification switch defaults to on when the preference has never been written.
        if (prefs.sharedPreferences.getBoolean(prefs.keyNotification, true)) {
            notification.setChecked(true);
        } else {
            notification.setChecked(false);
        }
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // Each toggle updates the in-memory UserInfo flag and commits the preference
        // synchronously, so both stores agree right away.
        notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserInfo.INSTANCE.setNotificationEnabled(isChecked);
            prefs.editor.putBoolean(prefs.keyNotification, isChecked);
            prefs.editor.commit();
        });

        language.setOnClickListener(v -> LanguageSelection.start(getContext()));
        shareApp.setOnClickListener(v -> shareApp());
        rateApp.setOnClickListener(v -> rateApp());
        moreApp.setOnClickListener(v -> openMoreApps());
        aboutus.setOnClickListener(v -> startActivity(new Intent(getActivity(), AboutUs.class)));
        privacy.setOnClickListener(v -> startActivity(new Intent(getActivity(), PrivacyPolice.class)));
        contactUs.setOnClickListener(v -> startActivity(new Intent(getActivity(), ContactUs.class)));
        faq.setOnClickListener(v -> startActivity(new Intent(getActivity(), Faq.class)));
        point.setOnClickListener(v -> startActivity(new Intent(getActivity(), EarnPoint.class)));
        verification.setOnClickListener(v -> {
            // Verification needs both a network connection and the logged-in flag. Each missing
            // condition gets its own message.
            if (MessageHelper.isNetworkAvailable(getActivity())) {
                if (prefs.sharedPreferences.getBoolean(prefs.keyIsLoggedIn, false)) {
                    String userId = prefs.sharedPreferences.getString(prefs.keyUserId, null);
                    fetchProfileStatus(userId);
                } else {
                    prefs.showMessage(getResources().getString(R.string.you_have_not_login));
                }
            } else {
                prefs.showMessage(getResources().getString(R.string.internet_connection));
            }
        });

        return view;
    }

    /**
     * Logout User
     */
    private void logout() {
        // The stored login type picks the path. Only "google" needs the Google client signed out
        // before the local state is cleared; any other value, including null, clears locally at
        // once.
        String loginType = prefs.sharedPreferences.getString(prefs.keyLoginType, null);
        if ("google".equals(loginType)) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestEmail();
            GoogleSignInOptions gso = builder.build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

            // The local reset and the move to Login run only after the Google sign-out task
            // completes, whether it succeeded or not.
            mGoogleSignInClient.signOut().addOnCompleteListener(getActivity(), task -> {

                UserInfo.INSTANCE.setLoggedIn(false);
                prefs.editor.putBoolean(prefs.keyIsLoggedIn, false);
                prefs.editor.clear();
                prefs.editor.commit();
                startActivity(new Intent(getActivity(), Login.class));
                // finishAffinity closes every activity of this task, so back cannot return to
                // signed-in screens once Login is shown.
                getActivity().finishAffinity();

            });
        } else {
            // Both login stores are logged out, as for Google logins: clear() is applied before
            // the put on commit, so only the false login flag is kept.
            UserInfo.INSTANCE.setLoggedIn(false);
            prefs.editor.putBoolean(prefs.keyIsLoggedIn, false);
            prefs.editor.clear();
            prefs.editor.commit();
            startActivity(new Intent(getActivity(), Login.class));
            getActivity().finishAffinity();
        }
    }

    private void openMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_more_app))));
    }

    private void rateApp() {
        // Tries the market app link first. If no app handles it, the catch opens the web store
        // page for the same package id.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack. MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task.
        gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(gotoPlayStore);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName())));
        }
    }

    /**
     * Requests the verification status of the given user and opens the matching screen.
     */
    private void fetchProfileStatus(String userId) {
        // The dialog is shown before the activity check, so an early return leaves it showing.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        if (getActivity() == null) {
            return;
        }
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(4 * 60000);
        RequestParams param = new RequestParams();
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "profile_status");
        jsonObject.addProperty("user_id", userId);
        param.put("data", RequestEncoder.encode(jsonObject));
        // Success and failure callbacks both return early if the fragment is detached.
        client.post(ApiConstants.BASE_URL, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("Response", new String(response));

                String result = new String(response);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has(ApiConstants.ERROR_KEY)) {
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equals("-2")) {
                            prefs.showWarning(message);
                        } else {
                            prefs.showMessage(message);
                        }
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.DATA);
                        // Each element of the data array is handled in turn. With "success" equal
                        // to "1", statuses "0" to "2" open AVStatus and "3" opens
                        // AccountVerification; any other status opens nothing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o1 = jsonArray.getJSONObject(i);
                            String success = o1.getString("success");
                            if (success.equals("1")) {
                                String status = o1.getString("status");
                                o1.getString("message");
                                switch (status) {
                                    case "0":
                                        startActivity(new Intent(getActivity(), AVStatus.class));
                                        break;
                                    case "1":
                                        startActivity(new Intent(getActivity(), AVStatus.class));
                                        break;
                                    case "2":
                                        startActivity(new Intent(getActivity(), AVStatus.class));
                                        break;
                                    case "3":
                                        startActivity(new Intent(getActivity(), AccountVerification.class));
                                        break;
                                }
                            } else {
                                prefs.showMessage(getResources().getString(R.string.wrong));
                            }
                        }
                    }
                    // Reached after both the error-message branch and the data branch, so the
                    // dialog closes whenever parsing succeeds.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    prefs.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                prefs.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen view under the name "SettingsFrag" once per fragment creation.
        AppUtilsKt.logScreenView(getActivity(), "SettingsFrag");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ads load here rather than in onCreateView, because getView() only returns the inflated
        // view after onCreateView has finished.
        loadAd();
    }

    private void loadAd(){
        if (getView() == null) {
            return;
        }
        // --- AdView Load ---
        AdView adView = getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private static double fileSizeMb(File file) {
        // Bytes to mebibytes: 1572864 bytes / 1048576 = 1.5.
        return file.length() / (1024.0 * 1024.0);
    }


    private void shareApp() {
        // Any exception while building the share intent or starting the chooser is caught, and
        // nothing is shown to the user.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            String shareMessage = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n";
            // The share text is the recommendation string followed by the store page for this
            // app's package id.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
        }
    }

}
