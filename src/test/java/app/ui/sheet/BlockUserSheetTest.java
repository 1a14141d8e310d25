package app.ui.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestData;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.pref.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Blocking a user from the user's profile screen, through BlockUserSheet. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserSheetTest {
    static {
        TestServer.ensureStarted();
    }

    private UserProfileActivity tapBlock(String userId) {
        UserProfileActivity profile = TestData.profile(userId);
        ShadowToast.reset();
        profile.findViewById(R.id.blocking).performClick();
        TestData.await(() -> profile.getSupportFragmentManager().findFragmentByTag("block_user_sheet") != null);
        ((BlockUserSheet) profile.getSupportFragmentManager().findFragmentByTag("block_user_sheet"))
                .requireView().findViewById(R.id.linearBlock).performClick();
        return profile;
    }

    @Test
    public void blockedUsersVideosNoLongerReachTheFeed() throws Exception {
        String me = TestData.newUser(), other = TestData.newUser();
        String video = TestData.upload(other, 1).get(0);
        TestServer.logIn(me, "", "");
        assertTrue(TestData.feedIds(me).contains(video));

        UserProfileActivity profile = tapBlock(other);
        TestServer.await(() -> profile.getString(R.string.user_blocked).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestData.feedIds(me).contains(video));
    }

    @Test
    public void blockingNeedsLoginAndNetwork() {
        UserInfo.INSTANCE.setLoggedIn(false);
        UserProfileActivity profile = tapBlock("2");
        assertEquals(profile.getString(R.string.please_login_to_block), ShadowToast.getTextOfLatestToast());

        TestServer.logIn("1", "demo@example.com", "demo123");
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapBlock("2");
        assertEquals(profile.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
