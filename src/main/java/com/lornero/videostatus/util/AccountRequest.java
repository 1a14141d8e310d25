package com.lornero.videostatus.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lornero.videostatus.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of the account pages (profile, earn points, verification) and its reply, handled as
 * every screen of the app handles one: a status reply is shown ("-2" as an alert, otherwise as a
 * message), a failure or unreadable reply shows failed_try_again, and the data array goes to
 * {@link #onData}. The screen's progress view (if it has one) shows while the request runs. A reply
 * that arrives after the screen is gone is dropped.
 */
public abstract class AccountRequest extends AsyncHttpResponseHandler {
    private final Context context;
    private final MessageHelper messages;
    private final View progress;

    protected AccountRequest(Context context, MessageHelper messages, View progress) {
        this.context = context;
        this.messages = messages;
        this.progress = progress;
    }

    /** The request's JSON: the common part and the method name; the caller adds its fields. */
    public static JsonObject create(Context context, String method) {
        JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestEncoder(context));
        json.addProperty("method_name", method);
        return json;
    }

    /** Sends the request (a four-minute timeout); the reply comes to this handler. */
    public void send(JsonObject json) {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        params.put("data", RequestEncoder.encode(json));
        client.post(ApiConstants.API_URL, params, this);
    }

    /** Whether the screen that asked is still there (an activity that is not finishing). */
    protected boolean isActive() {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /** The array under the data key of a reply that is not a status reply. */
    protected abstract void onData(JSONArray data) throws JSONException;

    /** First thing on every outcome that reaches a live screen: the progress view goes. */
    protected void onDone() {
        if (progress != null) progress.setVisibility(View.GONE);
    }

    /** The request failed or its reply could not be read (the message is already shown). */
    protected void onFailed() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        if (!isActive()) {
            return;
        }
        Log.d("Response", new String(bytes));
        onDone();
        try {
            JSONObject result = new JSONObject(new String(bytes));
            if (result.has(ApiConstants.ERROR_KEY)) {
                String status = result.getString("status");
                String message = result.getString("message");
                if (status.equals("-2")) {
                    messages.showAlert(message);
                } else {
                    messages.showMessage(message);
                }
            } else {
                onData(result.getJSONArray(ApiConstants.ARRAY_NAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            messages.showMessage(context.getResources().getString(R.string.failed_try_again));
            onFailed();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        if (!isActive()) {
            return;
        }
        onDone();
        messages.showMessage(context.getResources().getString(R.string.failed_try_again));
        onFailed();
    }
}
