/*
 * Builds HTTP clients and sends the like toggle of a video to the single API endpoint. likeVideo
 * takes a fresh client from createClient, gives it a four-minute timeout, sends the request and
 * returns at once. The reply arrives later on the handler, which only logs it.
 */
package com.lornero.videostatus.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/** Makes the app's HTTP client, and sends the like toggle of a video. */
public class ApiClientFactory {

    public static AsyncHttpClient createClient() {
        return new AsyncHttpClient();
    }

    /** Toggles the user's like on the video; the page has already flipped its own icon and count. */
    public void likeVideo(Context context, String userId, String videoId) {
        AsyncHttpClient client = createClient();
        // 240000 ms is four minutes, the same timeout AccountRequest.send uses.
        client.setTimeout(240000);
        // Starts from the same common JSON that AccountRequest.create builds, then adds the method
        // name the server dispatches on and both ids.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestEncoder(context));
        json.addProperty("method_name", "video_like");
        json.addProperty("user_id", userId);
        json.addProperty("video_id", videoId);
        RequestParams params = new RequestParams();
        // The whole JSON goes encoded in one form field named "data".
        params.put("data", RequestEncoder.encode(json));
        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure is only logged: the page keeps the icon and count it already flipped.
                Log.d("likeVideo", "like not sent: " + error);
            }
        });
    }
}
