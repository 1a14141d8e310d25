/*
 * Opens another user's profile through MainScreen.profile and compares it with the server's
 * user_profile record for that user as seen by the signed-in viewer. It waits for the detail
 * layout to appear, then checks the name, the follower, following and video counts, and the grid's
 * row count. After that it taps follow and checks the new count, the button text and the
 * isFollowing value the server now holds.
 */
package com.lornero.videostatus.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import app.fragment.MainScreen;
import com.lornero.videostatus.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile: details from user_profile, the user's videos, follow. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    static {
        TestServer.ensureStarted();
    }

    @Test
    public void showsTheUsersDetailsAndVideosAndFollows() throws Exception {
        String me = TestServer.loggedInUser();
        // The record is read before the screen opens, so the expected values come from the same
        // state the screen loads.
        JSONObject anna = TestServer.first("user_profile", "user_id", "2", "follower_id", me);
        UserProfileActivity screen = MainScreen.profile("2");
        TextView followers = screen.findViewById(R.id.textView_followers_pro);
        // The details arrive from the server, so nothing is compared until the layout is visible.
        TestServer.await(() -> screen.findViewById(R.id.linearLayout_userDetail_pro).getVisibility() == View.VISIBLE);
        assertEquals(anna.getString("name"), ((TextView) screen.findViewById(R.id.textView_name_pro)).getText().toString());
        assertEquals(anna.getString("total_followers"), followers.getText().toString());
        assertEquals(anna.getString("total_following"), ((TextView) screen.findViewById(R.id.textView_following_pro)).getText().toString());
        String videos = anna.getString("user_video_count");
        assertEquals(videos, ((TextView) screen.findViewById(R.id.textView_video_pro)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.recyclerView_myUpload_fragment);
        TestServer.await(() -> grid.getAdapter() != null);
        // With a video count of 12 the grid holds min(5, 12) + 1 = 6 rows; with 3 it holds 4.
        assertEquals(Math.min(5, Integer.parseInt(videos)) + 1, grid.getAdapter().getItemCount()); // and the loading row

        screen.findViewById(R.id.button_follow_pro).performClick();
        // The follow result arrives later, so the test waits for the success toast before
        // checking.
        TestServer.await(() -> screen.getString(R.string.toast_followed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The follower count shown goes up by one from the value read before the tap.
        assertEquals(String.valueOf(Integer.parseInt(anna.getString("total_followers")) + 1), followers.getText().toString());
        assertEquals(screen.getString(R.string.unfollow_user), ((TextView) screen.findViewById(R.id.button_follow_pro)).getText().toString());
        // Asking the server again checks that the follow was stored, not only drawn on screen.
        assertEquals("1", TestServer.first("user_profile", "user_id", "2", "follower_id", me).getString("isFollowing"));
    }
}
