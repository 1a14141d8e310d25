/*
 * Opens a user's profile through MainScreen.profile, taps block, waits for block_user_sheet and
 * taps its block row, then judges the outcome by toasts and by the server's feed. feedIds reads
 * landscape_videos page by page, so a video counts as in the feed if it is on any page. One test
 * blocks a freshly made user and expects that user's upload to leave the viewer's feed. The other
 * checks the refusals when logged out and when there is no network.
 */
package app.ui.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.pref.UserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.fragment.MainScreen;

/** Blocking a user from the user's profile screen, through BlockUserSheet. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserSheetTest {
    static {
        TestServer.ensureStarted();
    }

    private UserProfileActivity tapBlock(String userId) {
        UserProfileActivity profile = MainScreen.profile(userId);
        // Clearing toasts first means the latest toast afterwards belongs to this tap.
        ShadowToast.reset();
        profile.findViewById(R.id.blocking).performClick();
        MainScreen.await(() -> profile.getSupportFragmentManager().findFragmentByTag("block_user_sheet") != null);
        ((BlockUserSheet) profile.getSupportFragmentManager().findFragmentByTag("block_user_sheet"))
                .requireView().findViewById(R.id.linearBlock).performClick();
        return profile;
    }

    /** The ids of every page of the feed (landscape_videos, sent as HomeFragment sends it) the user gets. */
    private static List<String> feedIds(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        // Pages start at 1; the loop ends at the first page whose data array is empty and returns
        // ids from all earlier pages.
        for (int page = 1; ; page++) {
            JSONArray items = TestServer.call("landscape_videos", "user_id", userId, "page", page).getJSONArray("data");
            if (items.length() == 0) return ids;
            for (int i = 0; i < items.length(); i++) ids.add(items.getJSONObject(i).getString("id"));
        }
    }

    @Test
    public void blockedUsersVideosNoLongerReachTheFeed() throws Exception {
        String me = TestServer.loggedInUser(), other = TestServer.newUser();
        String video = TestServer.upload(other, "clip", "Landscape", "1");
        // The upload must be in the feed before the block, so its absence afterwards can only come
        // from blocking.
        assertTrue(feedIds(me).contains(video));

        UserProfileActivity profile = tapBlock(other);
        // The block request is asynchronous, so the feed is queried only after the user_blocked
        // toast appears.
        TestServer.await(() -> profile.getString(R.string.user_blocked).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedIds(me).contains(video));
    }

    @Test
    public void blockingNeedsLoginAndNetwork() {
        UserInfo.INSTANCE.setLoggedIn(false);
        UserProfileActivity profile = tapBlock("2");
        assertEquals(profile.getString(R.string.please_login_to_block), ShadowToast.getTextOfLatestToast());

        TestServer.logIn("1", "demo@example.com", "demo123");
        // Now logged in but with no active network, the same tap must answer with the
        // internet_connection toast instead of the login one.
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapBlock("2");
        assertEquals(profile.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
