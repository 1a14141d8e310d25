package com.lornero.videostatus;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;
import sun.misc.Unsafe;

/**
 * Test helpers: the stub server (started once per test JVM on a free port, unless the setting
 * videostatus.server already names a running one), a wait that lets the main looper run the app's
 * HTTP callbacks, the tests' own calls to the server, and the app's API pointed elsewhere for a while.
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

    /**
     * Asks the server directly, encoded as the app does (fields as name, value pairs; a byte[] value
     * goes as a file v.mp4 in the part of that name), to make a test's data or read back what the app left there.
     */
    public static JSONObject call(String method, Object... fields) {
        JsonObject data = new JsonObject();
        data.addProperty("method_name", method);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            String name = (String) fields[i];
            if (fields[i + 1] instanceof byte[]) body.addFormDataPart(name, "v.mp4", RequestBody.create(null, (byte[]) fields[i + 1]));
            else data.addProperty(name, fields[i + 1].toString());
        }
        try {
            return new JSONObject(new String(fetch(new Request.Builder().url(ApiConstants.API_URL)
                    .post(body.addFormDataPart("data", RequestEncoder.encode(data)).build()).build()), UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first data row of the reply. */
    public static JSONObject first(String method, Object... fields) {
        return call(method, fields).optJSONArray(ApiConstants.ARRAY_NAME).optJSONObject(0);
    }

    /** A fresh user (a first Google sign-in with a new e-mail, named "Fresh User"); its id. */
    public static String newUser() {
        return newUser(false);
    }

    /** A fresh user, logged in as Login leaves it. */
    public static String loggedInUser() {
        return newUser(true);
    }

    private static String newUser(boolean logIn) {
        String email = "u" + System.nanoTime() + "@example.com";
        String id = first("user_login", "type", "google", "email", email, "name", "Fresh User").optString("user_id");
        if (logIn) logIn(id, email, "");
        return id;
    }

    /** A fresh video of the user; its id. */
    public static String upload(String userId, String title, String layout, String catId) {
        return first("upload_video", "user_id", userId, "video_title", title, "layout_type", layout, "cat_id", catId,
                "video_local", new byte[]{1, 2, 3}).optString("id");
    }

    private static String twelveVideos;

    /** A user with twelve videos (pages of 5, 5 and 2), made once a run. */
    public static String userWithTwelveVideos() {
        if (twelveVideos == null) {
            twelveVideos = newUser();
            for (int i = 0; i < 12; i++) upload(twelveVideos, "clip " + i, "Landscape", "1");
        }
        return twelveVideos;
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

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action with the app's ApiConstants.API_URL and its copy apiUrl (constants fixed as the class loads) pointed at url. */
    public static void withApiUrl(String url, Action action) throws Exception {
        String api = ApiConstants.API_URL; // read first: the class loads before the value is changed
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Field field = ApiConstants.class.getField("API_URL");
        Object base = unsafe.staticFieldBase(field);
        long offset = unsafe.staticFieldOffset(field);
        long copy = unsafe.staticFieldOffset(ApiConstants.class.getField("apiUrl"));
        unsafe.putObject(base, offset, url);
        unsafe.putObject(base, copy, url);
        try {
            action.run();
        } finally {
            unsafe.putObject(base, offset, api);
            unsafe.putObject(base, copy, api);
        }
    }

    /** Runs the action with the app's API answered by a tiny server: reply turns each request's JSON into the body. */
    public static void withApi(UnaryOperator<String> reply, Action action) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String data = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                    .replaceFirst("^data=", ""), "UTF-8");
            byte[] body = reply.apply(new String(Base64.getDecoder().decode(data), UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            withApiUrl("http://localhost:" + server.getAddress().getPort() + "/api", action);
        } finally {
            server.stop(0);
        }
    }
}
