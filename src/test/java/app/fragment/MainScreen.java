package app.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.RequestEncoder;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: the main screen as the app starts it (drawer, search dialog, container), the rows of
 * its lists, and server calls that make a test's own data (users, uploaded videos).
 */
public final class MainScreen {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Taps an item of the drawer. */
    public void open(int navItem) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        idle();
    }

    /** Searches through the drawer's search dialog. */
    public void search(String words) {
        open(R.id.nav_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(words);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Puts a screen into the container the way the drawer does. */
    public <T extends Fragment> T show(T fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main, fragment).commit();
        idle();
        return fragment;
    }

    /** The screen on top in the container. */
    public Fragment top() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    /** The laid-out row of a list. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource an image view shows. */
    public static int icon(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** A server call with the app's encoding; a "video_local" part is added for uploads. */
    public static JSONObject call(String method, String... fields) throws Exception {
        JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestEncoder(RuntimeEnvironment.getApplication()));
        json.addProperty("method_name", method);
        for (int i = 0; i < fields.length; i += 2) json.addProperty(fields[i], fields[i + 1]);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", RequestEncoder.encode(json));
        if (method.equals("upload_video")) {
            body.addFormDataPart("video_local", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2}));
        }
        Request request = new Request.Builder().url(ApiConstants.API_URL).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONArray("data").getJSONObject(0);
        }
    }

    /** A fresh user (a first Google sign-in); returns its id. */
    public static String newUser() throws Exception {
        return call("user_login", "type", "google", "email", "t" + System.nanoTime() + "@example.com").getString("user_id");
    }

    /** A fresh video of the user; returns its id. */
    public static String upload(String userId, String title, String layout, String catId) throws Exception {
        return call("upload_video", "user_id", userId, "video_title", title, "layout_type", layout, "cat_id", catId).getString("id");
    }
}
