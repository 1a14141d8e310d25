/*
 * Shows where the logged-in user's verification request stands. onCreate binds the views and hides
 * the progress, status and no-data views, then takes one of three paths: no network or no login
 * puts a message in noDataText, otherwise fetchStatus posts "profile_status" with the stored user
 * id through AccountRequest. Its onData either hands the status and message to showStatus or puts
 * the server's "msg" in noDataText, and onFailed shows a retry message. The request button leads
 * on to AccountVerification.
 */
package com.lornero.videostatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.AccountRequest;
import com.lornero.videostatus.util.MessageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's account verification status, fetched from the server ("profile_status"):
 * "0" pending, "1" verified, "2" rejected, "3" never asked for. A rejected or never asked-for
 * account can (again) ask for verification.
 */
public class AVStatus extends PageActivity {
    private MessageHelper messageHelper;
    private ProgressBar progressBar;
    private LinearLayout statusLayout;
    private ImageView statusImage;
    private TextView statusText;
    private LinearLayout adminMessageLayout;
    private TextView adminMessageText;
    private TextView noDataText;
    private Button requestButton;

    /**
     * Passes this screen's layout and title string to PageActivity.
     */
    public AVStatus() {
        super(R.layout.activity_av_status, R.string.av_status_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHelper = new MessageHelper(this);
        progressBar = findViewById(R.id.progressbar_avs);
        statusLayout = findViewById(R.id.linearLayout_avs);
        statusImage = findViewById(R.id.imageView_avs);
        statusText = findViewById(R.id.textView_statusMsg_avs);
        adminMessageLayout = findViewById(R.id.linearLayout_adminMsg_avs);
        adminMessageText = findViewById(R.id.textView_adminMsg_avs);
        noDataText = findViewById(R.id.textView_noData_avs);
        requestButton = findViewById(R.id.button_avs);
        // finish() takes this screen off the back stack, so Back from the form does not land on a
        // status that may now be out of date.
        requestButton.setOnClickListener(v -> {
            startActivity(new Intent(AVStatus.this, AccountVerification.class));
            finish();
        });

        // All result views start hidden; only the branch taken below reveals one of them.
        progressBar.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);

        if (!MessageHelper.isNetworkAvailable(this)) {
            showNoData(getResources().getString(R.string.internet_connection));
        } else if (!messageHelper.prefs.getBoolean(messageHelper.loginKey, false)) {
            showNoData(getResources().getString(R.string.you_have_not_login));
        } else {
            fetchStatus(messageHelper.prefs.getString(messageHelper.userIdKey, null));
        }
    }

    private void showNoData(String message) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(message);
    }

    private void fetchStatus(String userId) {
        JsonObject json = AccountRequest.create(this, "profile_status");
        json.addProperty("user_id", userId);
        new AccountRequest(this, messageHelper, progressBar) {
            @Override
            protected void onData(JSONArray data) throws JSONException {
                // Each entry of the result array is applied in turn, so with several entries the
                // last one decides the text shown.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // success is compared as text and only "1" counts; optString gives "" for a
                    // missing message, which showStatus treats as no admin message.
                    if (object.getString("success").equals("1")) {
                        showStatus(object.getString("status"), object.optString("message"));
                    } else {
                        showNoData(object.optString("msg"));
                    }
                }
            }

            @Override
            protected void onFailed() {
                showNoData(getResources().getString(R.string.failed_try_again));
            }
        }.send(json);
    }

    private void showStatus(String status, String message) {
        int text, image;
        // Example: status "2" picks the rejected text and image and, further down, shows the
        // request button. Any value outside "0" to "2" falls to default, but of those only "3"
        // also shows the button.
        switch (status) {
            case "0":
                text = R.string.av_status_pending;
                image = R.drawable.ic_status_pending;
                break;
            case "1":
                text = R.string.av_status_verified;
                image = R.drawable.ic_status_verified;
                break;
            case "2":
                text = R.string.av_status_rejected;
                image = R.drawable.ic_status_rejected;
                break;
            default:
                text = R.string.av_status_not_requested;
                image = R.drawable.ic_status_pending;
                break;
        }
        statusLayout.setVisibility(View.VISIBLE);
        statusImage.setImageResource(image);
        statusText.setText(getResources().getString(text));
        // The server's own words on the request, where it sends any.
        adminMessageLayout.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        adminMessageText.setText(message);
        // Asking (again) is open only to a rejected or never asked-for account.
        requestButton.setVisibility(status.equals("2") || status.equals("3") ? View.VISIBLE : View.GONE);
    }
}
