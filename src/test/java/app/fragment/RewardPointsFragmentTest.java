/*
 * Starts MainActivity with the payment_withdraw extra, which opens the reward points screen, and
 * checks that screen against the test server. open returns the controller rather than the activity
 * so a test can drive the lifecycle through to destroy; text reads a TextView found under a given
 * root. The tests cover a logged-in user's history row, the logged-out and offline messages, and a
 * request whose failure arrives after the screen is gone.
 */
package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

/** The reward points screen as the main screen opens it (a payment_withdraw notification does so at start). */
@RunWith(RobolectricTestRunner.class)
public class RewardPointsFragmentTest {
    static {
        TestServer.ensureStarted();
    }

    private ActivityController<MainActivity> open() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("payment_withdraw", "true")).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersHistoryIsListed() throws Exception {
        String user = TestServer.loggedInUser();
        // One like through the API gives the user exactly one history entry, shown as "Video like"
        // worth 2 points.
        TestServer.call("video_like", "user_id", user, "video_id", "1");
        MainActivity main = open().get();
        RecyclerView list = main.findViewById(R.id.recyclerView_user_rm_fragment);
        // Waits until the adapter is set and exactly one row is laid out, so getChildAt(0) is that
        // entry.
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Video like", text(row, R.id.textView_type_history_point_adapter));
        assertEquals("2", text(row, R.id.textView_point_history_point_adapter));
        // Only the length of the date, 10 characters, is checked, so the test does not depend on
        // the day it runs.
        assertEquals(10, text(row, R.id.textView_date_history_point_adapter).length());
        assertEquals(View.GONE, main.findViewById(R.id.textView_user_rm_fragment).getVisibility());
    }

    @Test
    public void loggedOutSaysSo() {
        MainActivity main = open().get();
        // Looked up from the window's decor view, so the text is found wherever it sits in the
        // activity's hierarchy.
        assertEquals(main.getString(R.string.you_have_not_login), text(main.getWindow().getDecorView(), R.id.textView_user_rm_fragment));
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView_user_rm_fragment).getVisibility());
    }

    @Test
    public void offlineShowsTheMessage() {
        TestServer.logIn("1", "demo@example.com", "demo123");
        Context app = RuntimeEnvironment.getApplication();
        // Logged in first, so the offline message rather than the logged-out one is what the
        // screen shows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = open().get();
        assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.no_data_found), text(main.getWindow().getDecorView(), R.id.textView_user_rm_fragment));
    }

    /**
     * No assertion follows: the test passes if the late failure is delivered to the destroyed
     * screen without throwing.
     */
    @Test
    public void aFailureAfterTheScreenIsGoneIsDropped() throws Exception {
        TestServer.logIn("1", "demo@example.com", "demo123");
        try (ServerSocket port = new ServerSocket(0)) { // holds the request unanswered; closed, it fails it
            // Bounds accept to ten seconds, so a request that never comes fails the test instead
            // of hanging it.
            port.setSoTimeout(10000);
            TestServer.withApiUrl("http://localhost:" + port.getLocalPort() + "/api", () -> {
                ActivityController<MainActivity> screen = open();
                port.accept().close(); // the request is on its way; its retry waits in the port's backlog
                // The screen is destroyed while its retry still waits unanswered, so the failure
                // can only arrive afterwards.
                screen.pause().stop().destroy();
            });
        }
        // Polls every live thread's stack until none is running AsyncHttpRequest.run.
        TestServer.await(() -> Thread.getAllStackTraces().values().stream() // the request has ended
                .noneMatch(stack -> Arrays.toString(stack).contains("AsyncHttpRequest.run")));
        ShadowLooper.idleMainLooper(); // and its failure arrives
    }
}
