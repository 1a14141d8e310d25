/*
 * Builds a user's profile screen in Robolectric against the test server and checks the
 * uploaded-videos grid it shows. open creates the profile activity and caches its grid, rows reads
 * the adapter's item count, apiPage reads the fragment's page counter through saveState, and
 * scrollToEnd scrolls to the last row and lets the main looper run. The tests page through a user
 * with twelve videos to the end, fail a load-more by bad URL and by going offline, post a count
 * event to a row, and open the grid offline from the start.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.VideoCountEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A user's videos grid as the user's profile shows it: pages, the end of the list, offline, count events. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadFragmentTest {
    static {
        // Called once when the class loads, before any test builds a screen that fetches from it.
        TestServer.ensureStarted();
    }

    /**
     * Set by open; a second open in the same test replaces both fields, so later helpers read the
     * new screen.
     */
    private UserProfileActivity screen;
    private RecyclerView grid;

    private void open(String userId) {
        screen = MainScreen.profile(userId);
        grid = screen.findViewById(R.id.recyclerView_myUpload_fragment);
    }

    private int rows() {
        // A grid with no adapter yet counts as zero rows, so await conditions can poll before the
        // first response arrives.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private int apiPage() {
        // A fresh Intent holds only what saveState writes, and the default of 0 is returned if the
        // extra is absent.
        Intent state = new Intent();
        ((MyUploadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout_profile)).saveState(state);
        return state.getIntExtra("apiPage", 0);
    }

    private void scrollToEnd() {
        grid.scrollToPosition(rows() - 1);
        // The condition is true at once, so this serves only to move the main looper's clock 50 ms
        // and run the delayed work the scroll started.
        MainScreen.await(() -> true);
    }

    @Test
    public void scrollingPagesThroughTheVideosAndStopsAfterTheLastPage() throws Exception {
        open(TestServer.userWithTwelveVideos());
        // The thresholds are cumulative counts: 5 + 1, 10 + 1, then 12 + 1 once the last page is
        // in.
        for (int rows : new int[]{6, 11, 13}) { // pages of 5, 5 and 2 videos, and the loading row
            MainScreen.await(() -> rows() >= rows);
            scrollToEnd();
        }
        // The test expects the counter at 4 once the third and last page has been handled.
        MainScreen.await(() -> apiPage() == 4);
        // With 13 rows, position 12 is the loading row; its progress bar going GONE marks that the
        // list has ended.
        MainScreen.await(() -> MainScreen.row(grid, 12).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        scrollToEnd();
        // Two seconds of looper time give any further load a chance to show; the asserts then
        // prove neither the page nor the row count moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, apiPage());
        assertEquals(13, rows());
    }

    @Test
    public void failedOrOfflineLoadMoreKeepsTheVideosAndThePageReached() throws Exception {
        String user = TestServer.userWithTwelveVideos();
        open(user);
        MainScreen.await(() -> rows() == 6);
        // Nothing listens on port 1, so the load-more request fails; the bad URL holds only inside
        // the lambda.
        TestServer.withApiUrl("http://localhost:1/api", () -> {
            scrollToEnd();
            MainScreen.await(() -> screen.getString(R.string.failed_try_again).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(1, apiPage()); // a player opened from the grid now fetches page 2

        // A new screen with the normal URL starts again from the first page of six rows.
        open(user);
        MainScreen.await(() -> rows() == 6);
        offline();
        scrollToEnd();
        MainScreen.await(() -> screen.getString(R.string.internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, apiPage());
        // The six rows already loaded stay on screen and the empty text stays hidden after the
        // offline load-more.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.textView_myUpload_fragment).getVisibility());
    }

    private static void offline() {
        // A null active network makes the application see no connection for the rest of the test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void videoCountEventUpdatesItsRow() throws Exception {
        open(TestServer.userWithTwelveVideos());
        MainScreen.await(() -> rows() > 0);
        EventBusHolder.getBus().post(new VideoCountEvent(1, "all", "4321", "1234", "true"));
        // Expected texts go through the app's own formatNumber, so the test does not depend on how
        // it abbreviates numbers.
        MessageHelper format = new MessageHelper(screen);
        // The asserts below expect row 1 to show the view and like counts carried by this event.
        View row = MainScreen.row(grid, 1);
        assertEquals(format.formatNumber(4321.0), ((TextView) row.findViewById(R.id.textView_view_myVideo_adapter)).getText().toString());
        assertEquals(format.formatNumber(1234.0), ((TextView) row.findViewById(R.id.textView_like_myVideo_adapter)).getText().toString());
    }

    @Test
    public void offlineGridSaysSo() {
        // Going offline before opening makes the very first load fail, so the grid never gets
        // rows.
        offline();
        open("2");
        TextView empty = screen.findViewById(R.id.textView_myUpload_fragment);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.no_data_found), empty.getText().toString());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(screen.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
