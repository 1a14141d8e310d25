package com.lornero.videostatus;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Test helpers: the stub server (started once per test JVM on a free port, unless the setting
 * videostatus.server already names a running one) and a wait that lets the main looper run the
 * app's HTTP callbacks.
 */
public final class TestServer {
    static {
        if (System.getProperty("videostatus.server") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("videostatus.server", "http://localhost:" + server.port() + "/");
        }
    }

    private TestServer() {
    }

    /** Call before the app's classes are first used. */
    public static void ensureStarted() {
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Both login stores as Login leaves them for the seeded user (id, e-mail, password). */
    public static void logIn(String userId, String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        MessageHelper helper = new MessageHelper(context);
        helper.editor.putBoolean(helper.loginKey, true).putString(helper.userIdKey, userId)
                .putString(helper.loginTypeKey, "normal").putString(helper.emailKey, email)
                .putString(helper.passwordKey, password).commit();
        UserInfo.INSTANCE.setLoggedIn(true);
        UserInfo.INSTANCE.setProfileId(userId);
    }

    /** Asks the server directly (fields as name, value pairs), to read back what the app left there. */
    public static JSONObject call(String method, String... fields) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("method_name", method);
        for (int i = 0; i < fields.length; i += 2) data.addProperty(fields[i], fields[i + 1]);
        return new JSONObject(new String(fetch(new Request.Builder().url(ApiConstants.API_URL)
                .post(new FormBody.Builder().add("data", RequestEncoder.encode(data)).build()).build())));
    }

    /** The bytes the server gives for a URL (e.g. a file it stores). */
    public static byte[] get(String url) throws Exception {
        return fetch(new Request.Builder().url(url).build());
    }

    private static byte[] fetch(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }
}
