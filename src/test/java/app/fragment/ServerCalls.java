package app.fragment;

import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.util.ApiConstants;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Requests a test sends to the stub server itself, for data that no screen under test makes. */
final class ServerCalls {
    private ServerCalls() {
    }

    /** One request (name/value pairs after the method name); the reply's first data entry. */
    static JSONObject post(String method, String... fields) throws Exception {
        JSONObject json = new JSONObject().put("package_name", "com.lornero.videostatus").put("method_name", method);
        for (int i = 0; i < fields.length; i += 2) json.put(fields[i], fields[i + 1]);
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstants.API_URL).openConnection();
        connection.setDoOutput(true);
        String data = Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply).getJSONArray("data").getJSONObject(0);
    }

    /** A fresh user (a first Google sign-in), logged in in both stores; its id. */
    static String newUser() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        String id = post("user_login", "type", "google", "email", email, "name", "Fresh User").getString("user_id");
        TestServer.logIn(id, email, "");
        return id;
    }
}
