package com.lornero.videostatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.RequestEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cz.msebera.android.httpclient.Header;

/**
 * Test data on the stub server through direct requests, encoded as the app encodes them
 * (RequestEncoder, form field "data"): fresh users, uploaded videos, reads of the server's state;
 * and the main looper run with its clock moving, for the app's delayed tasks.
 */
public final class TestData {
    static {
        TestServer.ensureStarted();
    }

    private TestData() {
    }

    /** Like TestServer.await, but the main looper's clock moves on 50 ms a round (delayed tasks run). */
    public static void await(BooleanSupplier condition) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** UserProfileActivity for the user, started with the extra UserDetailsSheet gives it. */
    public static UserProfileActivity profile(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    /** The view of a list's row, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Posts method_name with field/value pairs (String, Number, or byte[] for a file part); returns the reply. */
    public static JSONObject post(String url, String method, Object... fields) throws Exception {
        JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestEncoder(RuntimeEnvironment.getApplication()));
        json.addProperty("method_name", method);
        RequestParams params = new RequestParams();
        for (int i = 0; i < fields.length; i += 2) {
            String key = (String) fields[i];
            if (fields[i + 1] instanceof byte[]) params.put(key, new ByteArrayInputStream((byte[]) fields[i + 1]), key);
            else if (fields[i + 1] instanceof Number) json.addProperty(key, (Number) fields[i + 1]);
            else json.addProperty(key, (String) fields[i + 1]);
        }
        params.put("data", RequestEncoder.encode(json));
        String[] reply = {"request failed: " + method};
        new SyncHttpClient().post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
            }
        });
        return new JSONObject(reply[0]);
    }

    public static JSONObject api(String method, Object... fields) throws Exception {
        return post(ApiConstants.API_URL, method, fields);
    }

    /** The first item of a data reply. */
    public static JSONObject first(JSONObject reply) throws Exception {
        return reply.getJSONArray(ApiConstants.ARRAY_NAME).getJSONObject(0);
    }

    /** A fresh user (first Google sign-in with a new e-mail); returns its id. */
    public static String newUser() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        return first(api("user_login", "type", "google", "email", email, "password", "", "name", "Test User"))
                .getString("user_id");
    }

    /** Uploads count small videos owned by the user; returns their ids, newest first. */
    public static List<String> upload(String userId, int count) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(0, first(post(ApiConstants.uploadUrl, "upload_video", "user_id", userId, "cat_id", "1",
                    "video_title", "clip " + i, "video_local", new byte[]{1, 2, 3})).getString("id"));
        }
        return ids;
    }

    private static String twelveVideos;

    /** A user with twelve videos (pages of 5, 5 and 2), made once a run. */
    public static String userWithTwelveVideos() throws Exception {
        if (twelveVideos == null) {
            twelveVideos = newUser();
            upload(twelveVideos, 12);
        }
        return twelveVideos;
    }

    /** The ids of every page of the feed (landscape_videos, sent as HomeFragment sends it) the user gets. */
    public static List<String> feedIds(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int page = 1; ; page++) {
            JSONArray items = api("landscape_videos", "user_id", userId, "page", page).getJSONArray(ApiConstants.ARRAY_NAME);
            if (items.length() == 0) return ids;
            for (int i = 0; i < items.length(); i++) ids.add(items.getJSONObject(i).getString("id"));
        }
    }
}
