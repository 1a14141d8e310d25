/*
 * Opens MainActivity's feed, taps the shown page's profile row and works with the
 * user_bottom_sheet that opens. It checks the counts bound from the feed item, follow and unfollow
 * with their toasts and server state, and the name tap that opens UserProfileActivity. openCard
 * must run first, because view, text, follow and isFollowing read the sheet and video it stores.
 * tapProfile can be called again after a dismiss to get a fresh card.
 */
package app.ui.sheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.pref.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.fragment.MainScreen;

/** The uploader's card, opened from a video page of the home feed as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsSheetTest {
    static {
        TestServer.ensureStarted();
    }

    private JSONObject video; // the feed's first video as the server gives it to the viewer
    private MainActivity main;
    private DialogFragment sheet;

    private void openCard(String viewer) throws Exception {
        // The same query the feed makes for this viewer, so this is the video whose uploader the
        // card shows.
        video = TestServer.first("landscape_videos", "user_id", viewer, "page", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed builds its pages asynchronously, so the profile row is polled for before it is
        // tapped.
        TestServer.await(() -> main.findViewById(R.id.linearProfile) != null);
        tapProfile();
    }

    private void tapProfile() {
        main.findViewById(R.id.linearProfile).performClick();
        // The sheet is shown through a fragment transaction, so this waits until its tag can be
        // found.
        MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("user_bottom_sheet") != null);
        sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("user_bottom_sheet");
    }

    private View view(int id) {
        return sheet.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void follow(int toast) {
        view(R.id.txtFollow).performClick();
        // The reply is asynchronous, and the toast text tells the cases apart: followed,
        // unfollowed, or asked to log in.
        TestServer.await(() -> main.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    private String isFollowing(String me) throws Exception {
        return TestServer.first("user_profile", "user_id", video.getString("user_id"), "follower_id", me)
                .getString("isFollowing");
    }

    @Test
    public void cardShowsTheUploaderFollowsAndOpensTheProfile() throws Exception {
        String me = TestServer.loggedInUser();
        openCard(me);
        assertEquals(video.getString("user_name"), text(R.id.txtName));
        assertEquals(video.getString("total_followers"), text(R.id.txtFollowers));
        assertEquals(video.getString("total_following"), text(R.id.txtFollowing));
        assertEquals(video.getString("user_video_count"), text(R.id.txtVideosCount));

        // Expected count after following: for example, 10 followers become "11".
        String followed = String.valueOf(Integer.parseInt(video.getString("total_followers")) + 1);
        follow(R.string.toast_followed_successfully);
        assertEquals("1", isFollowing(me));
        assertEquals(followed, text(R.id.txtFollowers));
        sheet.dismiss(); // opened again, the card counts the follow once
        // Running pending transactions removes the dismissed sheet, so the next tag lookup cannot
        // return the old card.
        main.getSupportFragmentManager().executePendingTransactions();
        tapProfile();
        // The reopened card must still show one extra follower, not two.
        assertEquals(followed, text(R.id.txtFollowers));
        follow(R.string.toast_unfollowed_successfully);
        assertEquals("0", isFollowing(me));

        // Tapping the name opens the uploader's profile, passing the uploader's id as "user_id".
        view(R.id.txtName).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(video.getString("user_id"), profile.getStringExtra("user_id"));
    }

    @Test
    public void loggedOutFollowAsksForLogin() throws Exception {
        UserInfo.INSTANCE.setLoggedIn(false);
        // A logged-out viewer uses id "0" for the feed query.
        openCard("0");
        follow(R.string.please_login_to_follow);
    }
}
