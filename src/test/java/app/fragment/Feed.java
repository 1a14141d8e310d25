package app.fragment;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.RequestEncoder;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helpers of the home feed: the stub server's own answers, a fresh user, the page on screen. */
final class Feed {
    private Feed() {
    }

    /** Posts a request to the stub server as the app encodes it and returns the reply. */
    static JSONObject post(String method, String... fields) {
        try {
            JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestEncoder(RuntimeEnvironment.getApplication()));
            json.addProperty("method_name", method);
            for (int i = 0; i < fields.length; i += 2) json.addProperty(fields[i], fields[i + 1]);
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstants.API_URL).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("data=" + URLEncoder.encode(RequestEncoder.encode(json), "UTF-8")).getBytes());
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first row of a data reply. */
    static JSONObject row(String method, String... fields) {
        try {
            return post(method, fields).getJSONArray("data").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new user up (Google sign-in with a new e-mail) and logs the app in as that user. */
    static String freshUser() {
        String email = "u" + System.nanoTime() + "@example.com";
        String id = row("user_login", "type", "google", "email", email, "name", "Tester").optString("user_id");
        TestServer.logIn(id, email, "");
        return id;
    }

    /** The resumed video page of the home feed in MainActivity, or null. */
    static VideoPageFragment resumedPage(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
        Fragment home = main == null ? null : main.getChildFragmentManager().findFragmentById(R.id.frameLayout_home_main);
        if (home == null) return null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoPageFragment && f.isResumed()) return (VideoPageFragment) f;
        }
        return null;
    }
}
