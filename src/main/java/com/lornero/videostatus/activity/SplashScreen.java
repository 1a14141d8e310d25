/*
 * Shows a launch screen and, one second after creation, picks the next activity from launch intent
 * extras and stored preferences. A notification carrying a link can instead open that link in
 * another app and close the task before any routing is scheduled. Routing checks, in order: the
 * payment_withdraw, user_id and account_status flags, then a video id, then the stored login
 * state. A signed-in email user is logged in again through the API, and the reply decides between
 * the main screen and the login screen. The destroyed flag, set in onDestroy, stops the delayed
 * routing once the activity is gone.
 */
package com.lornero.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lornero.videostatus.R;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ApiClientFactory;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher-style activity that starts exactly one follow-up activity, or an external viewer, and
 * then finishes its task affinity.
 */
public class SplashScreen extends AppCompatActivity {

    private MessageHelper messageHelper;
    /**
     * Filled from intent extras in onCreate before routing runs: the flags hold the strings "true"
     * or "false", and videoId is "0" when no video was passed; accountId stays null without an
     * account_status extra.
     */
    private String videoId,accountId, userId, paymentWithdraw, accountStatus;
    /**
     * Milliseconds between onCreate and routeToNextScreen.
     */
    private static int splashDelay = 1000;
    /**
     * The posted Runnable still fires after the activity is finished, so this flag lets
     * routeToNextScreen skip starting screens from a dead activity.
     */
    private Boolean destroyed = false;
    /**
     * Built in onCreate and used only to sign out of Google when a Google re-login is rejected.
     */
    private GoogleSignInClient googleSignInClient;


    /**
     * Has effect only on API 21 and above; drawing the system bar background with a transparent
     * colour lets the splash layout show through the status bar.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * finishAffinity also finishes the activities below this one in the task that share its
     * affinity; any exception is printed and ignored so routing never crashes here.
     */
    private void closeApp(){
        try {
            finishAffinity();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the main screen first and then finishes, so the task never sits empty between the two
     * activities.
     */
    private void openMainActivity(){
        startActivity(new Intent(SplashScreen.this, MainActivity.class));
        closeApp();
    }

    /**
     * Sends a user_login request: the RequestEncoder object is turned into JSON by Gson, the login
     * fields are added, and the whole object is encoded into a single "data" form parameter.
     */
    public void loginUser(final String email, final String password, final String loginType) {

        AsyncHttpClient client = ApiClientFactory.createClient();
        // 240000 ms, that is four minutes, before the request gives up and onFailure runs.
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        JsonObject jsonObj = (JsonObject) new Gson().toJsonTree(new RequestEncoder(SplashScreen.this));
        jsonObj.addProperty("method_name", "user_login");
        jsonObj.addProperty("type", loginType);
        jsonObj.addProperty("email", email);
        jsonObj.addProperty("password", password);
        // Concatenating with "" turns a null profile id into the text "null" rather than passing
        // null to addProperty.
        jsonObj.addProperty("player_id", "" + UserInfo.INSTANCE.getProfileId());
        params.put("data", RequestEncoder.encode(jsonObj));
        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                try {
                    Log.d("Response login: ", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with a status key is treated as a message: it is shown, and the
                        // user goes to the main screen whatever the status value is.
                        if (jsonObject.has(ApiConstants.STATUS_KEY)) {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (messageHelper != null) {
                                messageHelper.showMessage(message);
                            }
                            openMainActivity();
                        } else {
                            // Otherwise the reply holds a result array, and each entry's "success"
                            // field decides the route.
                            JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.RESULT_KEY);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonData = jsonArray.getJSONObject(j);
                                String success = jsonData.getString("success");
                                if (success.equals("1")) {
                                    // On success, an email login goes straight to the main screen;
                                    // a Google login also needs an account still signed in on the
                                    // device, else the stored login is cleared and Login opens.
                                    if (!loginType.equals("google")) {
                                        openMainActivity();
                                    } else {

                                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SplashScreen.this);

                                        if (account != null) {
                                            openMainActivity();
                                        } else {

                                            messageHelper.editor.putBoolean(messageHelper.isLoggedInKey, false);
                                            UserInfo.INSTANCE.setLoggedIn(false);
                                            // commit writes synchronously, so the cleared flag is
                                            // on disk before the next activity reads it.
                                            messageHelper.editor.commit();

                                            startActivity(new Intent(SplashScreen.this, Login.class));
                                            closeApp();

                                        }

                                    }

                                } else {
                                    // On a rejected login the Google session is signed out too,
                                    // but the listener ignores the result and the screen change
                                    // does not wait for it.
                                    if(loginType.equals("google")){
                                        googleSignInClient.signOut()
                                                .addOnCompleteListener(SplashScreen.this, new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(Task<Void> task) {
                                                    }
                                                });
                                    }

                                    messageHelper.editor.putBoolean(messageHelper.isLoggedInKey, false);
                                    UserInfo.INSTANCE.setLoggedIn(false);
                                    messageHelper.editor.commit();

                                    startActivity(new Intent(SplashScreen.this, Login.class));
                                    closeApp();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON shows a generic retry message but still lets the user
                        // into the main screen.
                        e.printStackTrace();
                        messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                        openMainActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openMainActivity();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or server failure is not treated as a logout: the user keeps their
                // stored login and proceeds to the main screen.
                Log.d("error", error.toString());
                if (messageHelper != null) {
                    if (getResources() != null) {
                        messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                }
                openMainActivity();
            }
        });
    }

    /**
     * Offline launches go straight to the main screen, skipping every extra-based route and the
     * re-login.
     */
    public void routeToNextScreen() {
        if (MessageHelper.isNetworkConnected(this)) {
            //Check if the activity is not destroyed
            if (destroyed) {
                return;
            }
            // The flags are checked in order, so a launch carrying both payment_withdraw and
            // account_status as "true" opens only the payment screen.
            if (paymentWithdraw.equals("true")) {
                Intent intent = new Intent(SplashScreen.this, MainActivity.class).putExtra("payment_withdraw", paymentWithdraw);
                startActivity(intent);
                closeApp();
            } else if (userId.equals("true")) {
                Log.d("user_id", userId);
                Intent intent = new Intent(SplashScreen.this, AVStatus.class);
                startActivity(intent);
                closeApp();
            } else if (accountStatus.equals("true")) {
                Log.d("account_status", accountStatus);
                Intent intent = new Intent(SplashScreen.this, Suspend.class).putExtra("account_id", accountId);
                startActivity(intent);
                closeApp();
            } else {
                // "0" is the default set in onCreate when no video_id extra was given.
                if (!videoId.equals("0")) {
                    Log.d("video_id", videoId);
                    Intent fullScreenVideoIntent = new Intent(SplashScreen.this, NotificationDetail.class).putExtra("video_id", videoId);
                    startActivity(fullScreenVideoIntent);
                    closeApp();
                } else {
                    // If the user is not logged, check if he verified his account, else show them the welcome page
                    if(!messageHelper.prefs.getBoolean(messageHelper.isLoggedInKey, false)){

                        // A pending verification takes priority over the welcome or login flow.
                        if (messageHelper.prefs.getBoolean(messageHelper.verificationKey, false)) {
                            Intent intent = new Intent(SplashScreen.this, Verification.class);
                            startActivity(intent);
                            closeApp();
                        }else{

                            //Check if the user is launching the app for the first time, and open welcome screen
                            if (messageHelper.prefs.getBoolean(messageHelper.firstLaunchKey, true)) {
                                messageHelper.editor.putBoolean(messageHelper.firstLaunchKey, false);
                                messageHelper.editor.commit();

                                Intent intent = new Intent(SplashScreen.this, Login.class);
                                startActivity(intent);
                                closeApp();
                            } else {
                                openMainActivity();
                            }

                        }

                    }else{
                        // Google users skip the API re-login here; other users are logged in again
                        // with the email and password kept in preferences.
                        if(messageHelper.prefs.getString(messageHelper.loginTypeKey,null).equals("google")){
                            openMainActivity();
                        }else{
                            String email = messageHelper.prefs.getString(messageHelper.emailKey, null);
                            String password = messageHelper.prefs.getString(messageHelper.passwordKey, null);
                            // The next screen is chosen asynchronously by the response handlers in
                            // loginUser.
                            loginUser(email,password,"normal");
                        }
                    }

                }
            }

        }else{
            openMainActivity();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes view inflation for this activity through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        // disable going back
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass call so the pending routing sees it as soon as teardown
        // begins.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splace_screen);

        UserInfo.INSTANCE.setAdIntStopLoading(false);

        // Must be created before routing, because routeToNextScreen and loginUser read its prefs
        // and write through its editor.
        messageHelper = new MessageHelper(this);
        Log.d ("user_id", messageHelper.prefs.getString (messageHelper.userIdKey, null) + "");

        // For Full Screen when launching the app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content out behind the status bar
            // without it shifting when the bar changes.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        makeStatusBarTransparent();
        MessageHelper.setupWindow(this.getWindow(), this);

        // Configure google sign in
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // For google account login
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Each missing extra gets a default string so the equals checks in routeToNextScreen
        // compare against a value, not null.
        if (getIntent().hasExtra ("video_id")) {
            videoId = getIntent().getStringExtra("video_id");
            Log.d("video_id", videoId);
        } else {
            videoId = "0";
        }

        if (getIntent().hasExtra ("user_id")) {
            userId = getIntent().getStringExtra ("user_id");
            Log.d ("user_id", userId);
        } else {
            userId = "false";
        }


        if (getIntent().hasExtra ("payment_withdraw")) {
            paymentWithdraw = getIntent().getStringExtra ("payment_withdraw");
            Log.d ("payment_withdraw", paymentWithdraw);
        } else {
            paymentWithdraw = "false";
        }

        if (getIntent().hasExtra("account_status")) {
            accountStatus = getIntent().getStringExtra("account_status");
            accountId = getIntent().getStringExtra("account_id");
            Log.d("account_status", accountStatus);
        } else {
            accountStatus = "false";
        }

        // A notification whose mapData has isOpenUrl equal to "true", ignoring case, and a
        // non-empty url opens that url with ACTION_VIEW instead of routing.
        if (getIntent() != null && getIntent().getBooleanExtra("isNotification", false)) {
            if (getIntent().getSerializableExtra("mapData") != null) {

                // The extra is cast unchecked; the url and isOpenUrl values are expected to be
                // strings.
                HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("mapData");
                if (map != null) {
                    String notificationUrl = (String) map.get("url");
                    String isOpenLink = (String) map.get("isOpenUrl");
                    if ("true".equalsIgnoreCase(isOpenLink) && !TextUtils.isEmpty(notificationUrl)) {
                        Intent _Intent = new Intent();
                        _Intent.setAction(Intent.ACTION_VIEW);
                        _Intent.setData(Uri.parse(notificationUrl));
                        // Started from the application context, so it needs a task of its own.
                        _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(_Intent);
                        // Returning here means the delayed routing is never posted, so no second
                        // screen opens behind the link.
                        finishAffinity();
                        return;
                    }
                }
            }
        }

        // The Handler is bound to the looper of the main thread running onCreate, so
        // routeToNextScreen runs on the UI thread after splashDelay, which is 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                routeToNextScreen();
            }
        }, splashDelay);
    }
}
