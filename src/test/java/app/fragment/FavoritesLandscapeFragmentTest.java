/*
 * Drives the favourites screens from the drawer. The first screen is a grid of the Portrait
 * favourites. Its button switches to FavoritesPortraitFragment, which lists the Landscape ones,
 * and the same button switches back. Two Landscape favourites and one Portrait favourite are
 * stored first, so the expected counts are 1 and 2. Removing favourites with the row icon must
 * empty each list and show its empty text.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.FavoritesDatabase;
import app.model.VideoInfo;

/** The favourites screens (grid and list) list the saved videos by layout; removing the last one of each shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesLandscapeFragmentTest {
    static {
        TestServer.ensureStarted();
    }


    private static VideoInfo video(String id, String layout) {
        return new VideoInfo("", id, "1", "title " + id, "v.mp4", layout, "b.png", "s.png", "3", "2", "Love", "false");
    }

    @Test
    public void favouritesAreListedByLayoutAndTheLastRemovedShowsTheEmptyView() {
        MainScreen screen = new MainScreen();
        FavoritesDatabase favorites = new FavoritesDatabase(screen.activity);
        favorites.addFavorite(video("11", "Landscape"));
        favorites.addFavorite(video("12", "Landscape"));
        favorites.addFavorite(video("13", "Portrait"));

        screen.open(R.id.nav_favorites);
        View view = screen.top().getView();
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.recyclerView_sub_category)).getAdapter().getItemCount()); // the grid: portrait

        view.findViewById(R.id.fab_sub_category).performClick();
        assertEquals(FavoritesPortraitFragment.class, screen.top().getClass());
        RecyclerView list = screen.top().getView().findViewById(R.id.recyclerView_sub_category);
        assertEquals(2, list.getAdapter().getItemCount());
        // 12 was stored after 11, so it comes first.
        assertEquals("title 12", ((TextView) MainScreen.row(list, 0).findViewById(R.id.textView_title_subCat_adapter)).getText());
        // Each removal moves the next favourite up to row 0, so two taps on row 0 remove both.
        for (int left = 2; left > 0; left--) MainScreen.row(list, 0).findViewById(R.id.imageView_fav_subCat_adapter).performClick();
        // Lets the pending list updates run before checking the empty text and the child count.
        MainScreen.idle();
        assertEquals(View.VISIBLE, screen.top().getView().findViewById(R.id.textView_sub_category).getVisibility());
        assertEquals(0, list.getChildCount());

        screen.top().getView().findViewById(R.id.fab_sub_category).performClick();
        view = screen.top().getView();
        RecyclerView grid = view.findViewById(R.id.recyclerView_sub_category);
        assertEquals(1, grid.getAdapter().getItemCount()); // the portrait one
        MainScreen.row(grid, 0).findViewById(R.id.relativeLayout_fav_portrait_adapter).performClick();
        // Checked before idling: the removal notified the adapter, but the rows haven't been laid
        // out again yet.
        assertTrue(grid.hasPendingAdapterUpdates()); // the list was told it emptied
        MainScreen.idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.textView_sub_category).getVisibility());
        assertEquals(0, grid.getChildCount());
    }
}
