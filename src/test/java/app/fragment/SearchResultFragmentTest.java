/*
 * Searches through the drawer's dialog on a new MainScreen per test and checks the result screen
 * in the container. word is unique per test instance, so only the uploads a test makes itself can
 * match; results finds the list on the top screen and waits for its adapter. The tests page six
 * portrait matches into the grid and switch to the landscape list, show the empty text when
 * nothing matches, and show the offline toast.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Search from the drawer: search_video pages into the grid, the empty text, the switch to the list form. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {
    static {
        TestServer.ensureStarted();
    }

    private MainScreen screen;
    /**
     * A "zq" prefix plus the current nanoTime gives a word that no earlier upload contains.
     */
    private final String word = "zq" + System.nanoTime();

    @Before
    public void setUp() {
        screen = new MainScreen();
    }

    private RecyclerView results() {
        RecyclerView list = screen.top().getView().findViewById(R.id.recyclerView_sub_category);
        TestServer.await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void searchPagesMatchesOfTheFilterIntoTheGridAndSwitchesToTheList() throws Exception {
        String user = TestServer.newUser();
        // Six portrait matches and one landscape: with pages of five the grid gets 5, then 1, then
        // an empty third page.
        for (int i = 0; i < 6; i++) TestServer.upload(user, word + " tall " + i, "Portrait", "8");
        TestServer.upload(user, word + " wide", "Landscape", "8");

        screen.search(word);
        // The toolbar shows the searched word as its title.
        assertEquals(word, MainActivity.toolbar.getTitle().toString());
        RecyclerView grid = results();
        assertEquals(5 + 1, grid.getAdapter().getItemCount()); // the first page of portrait matches and the footer

        // Scrolling 5000 px passes the end of the grid to start a load-more; a second of looper
        // time runs its delayed tasks.
        grid.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestServer.await(() -> grid.getAdapter().getItemCount() == 6 + 1);
        grid.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Position 6 is the footer after the six portrait matches.
        View footerBar = MainScreen.row(grid, 6).findViewById(R.id.progressBar);
        TestServer.await(() -> footerBar.getVisibility() == View.GONE); // page 3 is empty: the end

        // The button swaps the screen for the landscape form; results finds the new list through
        // top.
        screen.top().getView().findViewById(R.id.fab_sub_category).performClick();
        RecyclerView list = results();
        assertEquals(SearchLandscapeFragment.class, screen.top().getClass());
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the single landscape upload is listed, by its title.
        assertEquals(word + " wide", ((TextView) MainScreen.row(list, 0).findViewById(R.id.textView_title_subCat_adapter)).getText());
    }

    @Test
    public void nothingFoundShowsTheEmptyText() {
        screen.search(word);
        View view = screen.top().getView();
        // The progress bar going GONE marks the search as finished; the adapter was never set
        // because no result came.
        TestServer.await(() -> view.findViewById(R.id.progressbar_sub_category).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.textView_sub_category).getVisibility());
        assertNull(((RecyclerView) view.findViewById(R.id.recyclerView_sub_category)).getAdapter());
    }

    @Test
    public void offlineSearchSaysSo() {
        // Offline is set before searching, so the search never gets a response and leaves the list
        // without an adapter.
        shadowOf((ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.search(word);
        assertEquals(screen.activity.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) screen.top().getView().findViewById(R.id.recyclerView_sub_category)).getAdapter());
    }
}
