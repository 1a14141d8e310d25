/*
 * Collects a full name and a message and sends them, with the stored user id, as an
 * "account_verify" request. onCreate binds the views and hides the progress bar; submit checks the
 * fields and the network, and sendRequest builds the JSON and posts it through AccountRequest. The
 * send button stays disabled from the post until onDone, so one tap sends one request, and a
 * success reply closes the screen.
 */
package com.lornero.videostatus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;


import com.google.gson.JsonObject;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.AccountRequest;
import com.lornero.videostatus.util.MessageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to verify the logged-in user's account ("account_verify" with the full name and
 * a message). Once sent, the request is pending and the screen closes.
 */
public class AccountVerification extends PageActivity {
    private MessageHelper messageHelper;
    private EditText fullNameEdit;
    private EditText messageEdit;
    private Button sendButton;
    private ProgressBar progressBar;

    public AccountVerification() {
        super(R.layout.activity_account_verification, R.string.account_verification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHelper = new MessageHelper(this);
        fullNameEdit = findViewById(R.id.editText_full_name_av);
        messageEdit = findViewById(R.id.editText_msg_av);
        sendButton = findViewById(R.id.button_av);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        sendButton.setOnClickListener(v -> submit());
    }

    /** Both fields must be filled; the first empty one gets the focus and an error. */
    private void submit() {
        // Trimming means that a field holding only spaces counts as empty below.
        String fullName = fullNameEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        // Errors from an earlier tap are cleared first, so only a field that is still empty shows
        // one.
        fullNameEdit.setError(null);
        messageEdit.setError(null);
        if (fullName.isEmpty()) {
            fullNameEdit.requestFocus();
            fullNameEdit.setError(getResources().getString(R.string.please_enter_name));
        } else if (message.isEmpty()) {
            messageEdit.requestFocus();
            messageEdit.setError(getResources().getString(R.string.please_enter_message));
        } else if (!MessageHelper.isNetworkAvailable(this)) {
            messageHelper.showMessage(getResources().getString(R.string.internet_connection));
        } else {
            sendRequest(messageHelper.prefs.getString(messageHelper.userIdKey, null), fullName, message);
        }
    }

    private void sendRequest(String userId, String fullName, String message) {
        sendButton.setEnabled(false);
        JsonObject json = AccountRequest.create(this, "account_verify");
        json.addProperty("user_id", userId);
        json.addProperty("full_name", fullName);
        json.addProperty("message", message);
        new AccountRequest(this, messageHelper, progressBar) {
            @Override
            protected void onDone() {
                // super.onDone runs first for AccountRequest's own handling, then the button is
                // enabled again for another try.
                super.onDone();
                sendButton.setEnabled(true);
            }

            @Override
            protected void onData(JSONArray data) throws JSONException {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // Every reply entry shows its msg as a toast, whether it reports success or
                    // not; only success "1" also finishes the screen.
                    Toast.makeText(AccountVerification.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (object.getString("success").equals("1")) {
                        finish();
                    }
                }
            }
        }.send(json);
    }
}
