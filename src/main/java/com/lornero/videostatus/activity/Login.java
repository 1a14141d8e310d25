/*
 * Signs a user in against the server's user_login method. The e-mail path goes through
 * checkAndLogin and the Google path through the sign-in intent and onActivityResult; both end in
 * loginUser, which posts the encoded request and reads the reply. saveLogin writes a successful
 * reply into the session preferences and UserInfo, then leave decides where to go; a failed one
 * shows an error and, for Google, signs the account out again. Skip calls leave directly without
 * saving anything.
 */
package com.lornero.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with e-mail and password or with a Google account, both through the server's user_login
 * (type "normal" or "google"). A signed-in user is kept in both login stores. A screen that set
 * MessageHelper.loginRequested before opening this one gets the user back; otherwise the main
 * screen opens. Skip goes on as a guest.
 */
public class Login extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult pick out the Google sign-in result from any other
     * result.
     */
    private static final int RC_SIGN_IN = 9001;

    private MessageHelper messageHelper;
    private GoogleSignInClient googleSignInClient;
    private EditText emailInput, passwordInput;
    private Button loginButton;
    private ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPump so that views inflated by this screen pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MessageHelper.setupWindow(getWindow(), this);
        messageHelper = new MessageHelper(this);

        // Same options as the splash screen and the logout in settings, so they share one account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        emailInput = findViewById(R.id.editText_email_login_activity);
        passwordInput = findViewById(R.id.editText_password_login_activity);
        loginButton = findViewById(R.id.button_login_activity);
        Button skipButton = findViewById(R.id.button_skip_login_activity1);
        LinearLayout googleLogin = findViewById(R.id.linearLayout_google_login);
        progressBar = findViewById(R.id.progressbar_login);

        loginButton.setOnClickListener(v -> checkAndLogin());
        // The Google client's intent comes back through onActivityResult with RC_SIGN_IN.
        googleLogin.setOnClickListener(v -> startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN));
        skipButton.setOnClickListener(v -> leave());
    }

    /** Empty fields get an error of their own; otherwise the e-mail login is sent. */
    private void checkAndLogin() {
        emailInput.setError(null);
        passwordInput.setError(null);
        String email = emailInput.getText().toString().trim();
        // Only the e-mail is trimmed; the password is sent exactly as typed, spaces included.
        String password = passwordInput.getText().toString();
        if (email.isEmpty()) {
            emailInput.requestFocus();
            emailInput.setError(getResources().getString(R.string.please_enter_email));
        } else if (password.isEmpty()) {
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.please_enter_password));
        } else if (!MessageHelper.isNetworkAvailable(this)) {
            messageHelper.showMessage(getResources().getString(R.string.internet_connection));
        } else {
            loginUser(email, password, "normal", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; its status
                // code is logged and a retry message is shown.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                if (account != null && account.getEmail() != null) {
                    // A Google login sends an empty password and passes the display name, or ""
                    // when the account has none.
                    loginUser(account.getEmail(), "", "google", account.getDisplayName() == null ? "" : account.getDisplayName());
                } else {
                    messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                }
            } catch (ApiException e) {
                Log.d("Google sign in", "failed: " + e.getStatusCode());
                messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
            }
        }
    }

    /**
     * Both login paths end here, with the e-mail as the account key for either type.
     */
    public void loginUser(final String email, final String password, final String loginType, String name) {
        progressBar.setVisibility(View.VISIBLE);
        // Keeping the button disabled until a reply or failure stops a second post while one is
        // pending.
        loginButton.setEnabled(false);
        AsyncHttpClient client = ApiClientFactory.createClient();
        // 240000 ms gives the request up to four minutes.
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        // The request starts from the fields of a RequestEncoder turned into JSON, and the login
        // fields are added on top; name is added only for Google.
        JsonObject jsonObj = (JsonObject) new Gson().toJsonTree(new RequestEncoder(this));
        jsonObj.addProperty("method_name", "user_login");
        jsonObj.addProperty("type", loginType);
        jsonObj.addProperty("email", email);
        jsonObj.addProperty("password", password);
        jsonObj.addProperty("player_id", "" + UserInfo.INSTANCE.getProfileId());
        if (loginType.equals("google")) {
            jsonObj.addProperty("name", name);
        }
        params.put("data", RequestEncoder.encode(jsonObj));
        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply that arrives after the screen began closing is ignored, so no views of a
                // finishing activity are touched.
                if (isFinishing()) return;
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                // The body is decoded with the platform's default charset and logged in full.
                String response = new String(responseBody);
                Log.d("Response login: ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A top-level status means the server refused the call itself: "-2" shows as a
                    // warning, any other value as an error. Otherwise the first entry of the
                    // result array carries the login outcome, and an empty array throws
                    // JSONException and ends in the retry message.
                    if (jsonObject.has(ApiConstants.STATUS_KEY)) {
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equals("-2")) {
                            messageHelper.showWarning(message);
                        } else {
                            messageHelper.showError(message);
                        }
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.RESULT_KEY);
                        JSONObject jsonData = jsonArray.getJSONObject(0);
                        String msg = jsonData.optString("msg");
                        if (jsonData.getString("success").equals("1")) {
                            saveLogin(jsonData, email, password, loginType);
                            leave();
                        } else {
                            // Signing the Google client out drops the cached account, so the next
                            // Google tap lets the user pick an account again.
                            if (loginType.equals("google")) {
                                googleSignInClient.signOut();
                            }
                            messageHelper.showError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The button was already enabled again above, so after a parse error the user
                    // can simply try once more.
                    messageHelper.showError(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("error", "" + error);
                // The error is logged even when the screen is finishing; only the UI updates are
                // skipped.
                if (isFinishing()) return;
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                messageHelper.showError(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Keeps the user in both login stores: the session preferences (read by the splash re-login,
     * comments, uploads and settings) and UserInfo (read by the video pages).
     */
    private void saveLogin(JSONObject user, String email, String password, String loginType) throws JSONException {
        String userId = user.getString("user_id");
        messageHelper.editor.putBoolean(messageHelper.isLoggedInKey, true);
        messageHelper.editor.putString(messageHelper.userIdKey, userId);
        messageHelper.editor.putString(messageHelper.loginTypeKey, loginType);
        messageHelper.editor.putString(messageHelper.emailKey, email);
        messageHelper.editor.putString(messageHelper.passwordKey, password);
        // optString stores "" when the reply has no user_image.
        messageHelper.editor.putString(messageHelper.keyUserImage, user.optString("user_image"));
        // A user who can sign in is no longer waiting for verification.
        messageHelper.editor.putBoolean(messageHelper.verificationKey, false);
        // The session values are committed before UserInfo is updated and before leave runs.
        messageHelper.editor.commit();
        UserInfo.INSTANCE.setLoggedIn(true);
        // The same user id goes into UserInfo as the profile id, which later logins send as
        // player_id.
        UserInfo.INSTANCE.setProfileId(userId);
    }

    /** Back to the screen that asked for the login, or on to the main screen. */
    private void leave() {
        if (MessageHelper.loginRequested) {
            // The flag is cleared so that a later, unrequested login goes on to the main screen
            // instead of only closing.
            MessageHelper.loginRequested = false;
            finish();
        } else {
            // With no screen waiting, the main screen opens and the login screen is removed from
            // the back stack.
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
        }
    }
}
