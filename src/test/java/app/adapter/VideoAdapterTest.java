/*
 * Exercises deleting one's own uploads behind a confirmation dialog, and the missing delete
 * control on another profile. Each test logs a user in with the stub server and uploads through
 * it. It shows the videos either on a profile screen or through a MyVideoAdapter in a bare
 * activity. It then checks the server's own list of the user's videos, not only the screen.
 * deleteWith is shared: it requires the control to be visible, identifies the dialog by its
 * message and presses the positive button.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.UserProfileActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.fragment.MainScreen;
import app.model.VideoInfo;

/** Deleting one's own video from one's videos grid (VideoAdapter), and from MyVideoAdapter's list. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {
    static {
        TestServer.ensureStarted();
    }

    private static RecyclerView grid(UserProfileActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView_myUpload_fragment);
        // The profile's adapter is set only after its videos arrive, so callers wait before
        // reading rows.
        TestServer.await(() -> grid.getAdapter() != null);
        return grid;
    }

    private static JSONArray videosOf(String userId) throws Exception {
        // Asks the server directly for page 1 of the user's uploads, so the assertions don't rely
        // on what the screen shows.
        return TestServer.call("landscape_videos", "user_id", userId, "type", "user_profile", "page", 1).getJSONArray("data");
    }

    /** Taps the (shown) control and confirms in the dialog it opens. */
    private static void deleteWith(View control) {
        assertEquals(View.VISIBLE, control.getVisibility());
        control.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Matching the message makes sure the latest dialog is the delete confirmation.
        assertEquals(control.getContext().getString(R.string.delete_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownVideoIsDeletedAfterConfirmation() throws Exception {
        String me = TestServer.loggedInUser();
        String kept = TestServer.upload(me, "clip 0", "Landscape", "1");
        TestServer.upload(me, "clip 1", "Landscape", "1");
        RecyclerView grid = grid(MainScreen.profile(me));
        // Row 0 is the later upload, "clip 1", because the test expects newest first. After it is
        // deleted, the only id left on the server is kept.
        deleteWith(MainScreen.row(grid, 0).findViewById(R.id.imageView_delete_myVideo_adapter));
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2); // one video and the loading row
        JSONArray left = videosOf(me);
        assertEquals(1, left.length());
        assertEquals(kept, left.getJSONObject(0).getString("id"));
    }

    @Test
    public void othersVideosHaveNoDeleteControl() throws Exception {
        TestServer.loggedInUser();
        RecyclerView grid = grid(MainScreen.profile("2"));
        // On profile "2", viewed while another user is logged in, the row's delete control is GONE
        // rather than merely invisible.
        assertEquals(View.GONE, MainScreen.row(grid, 0).findViewById(R.id.imageView_delete_myVideo_adapter).getVisibility());
    }

    @Test
    public void myVideoAdapterDeletesTheOwnersVideoAfterConfirmation() throws Exception {
        String me = TestServer.loggedInUser();
        String id = TestServer.upload(me, "clip", "Landscape", "1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        List<VideoInfo> videos = new ArrayList<>();
        videos.add(new VideoInfo("", id, "1", "clip", "", "Portrait", "", "", "0", "0", "", "false"));
        // The adapter is handed the same list the test holds, so a finished delete shows up as
        // that list emptying.
        list.setAdapter(new MyVideoAdapter(host, videos, me, me, null));
        deleteWith(MainScreen.row(list, 0).findViewById(R.id.relativeLayout_myVideo_por_adapter));
        TestServer.await(videos::isEmpty);
        // The server must no longer list the video, not just the adapter.
        assertEquals(0, videosOf(me).length());
    }
}
