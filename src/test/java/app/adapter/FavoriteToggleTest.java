/*
 * Checks that the favourite control in each video list turns its icon on and stores the whole
 * video, and that a second tap turns the icon off and empties the store. The test uploads two
 * videos under a fresh word. It then drives four lists with one screen and one database: two
 * CategoryFragment2 lists fed the video directly, the search grid, and the related list of the
 * detail opened from that grid. Each flip must leave the database empty, because the next flip
 * reads the first stored entry.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.database.FavoritesDatabase;
import app.fragment.CategoryFragment2;
import app.fragment.MainScreen;
import app.model.VideoInfo;

/**
 * Favourite and unfavourite from each list that offers it (CategoryAdapter, CategoryGridAdapter,
 * VideoAdapter2, RelatedAdapter): the pinned icon flips and the database keeps the whole video.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteToggleTest {
    static {
        TestServer.ensureStarted();
    }

    private MainScreen screen;
    private FavoritesDatabase favorites;

    /**
     * Taps row 0 twice. For portrait rows, tapId and iconId differ: the tap goes to the
     * surrounding layout and the icon is an image inside it. Favourites are always read under
     * "Portrait", the video's own layout, whatever layout the list was shown with.
     */
    private void flip(RecyclerView list, int tapId, int iconId, String title) {
        MainScreen.row(list, 0).findViewById(tapId).performClick();
        assertEquals(R.drawable.ic_favorite_on, MainScreen.icon(MainScreen.row(list, 0).findViewById(iconId)));
        List<VideoInfo> kept = favorites.getFavorites("Portrait");
        // getUrl carries the title here and getDate the second image name, so these checks show
        // fields beyond the id were kept.
        assertEquals(title, kept.get(0).getUrl());
        assertTrue(kept.get(0).getDate().endsWith(".png"));
        assertEquals("0", kept.get(0).getExtension());
        MainScreen.row(list, 0).findViewById(tapId).performClick();
        assertEquals(R.drawable.ic_favorite_off, MainScreen.icon(MainScreen.row(list, 0).findViewById(iconId)));
        assertTrue(favorites.getFavorites("Portrait").isEmpty());
    }

    private RecyclerView passedIn(String typeLayout, VideoInfo video) {
        Bundle args = new Bundle();
        args.putString("type", "category");
        args.putString("typeLayout", typeLayout);
        args.putSerializable("array", new ArrayList<>(List.of(video)));
        return screen.show(new CategoryFragment2(), args).getView().findViewById(R.id.recyclerView_category);
    }

    @Test
    public void everyListFlipsTheIconAndKeepsTheWholeVideo() throws Exception {
        screen = new MainScreen();
        favorites = new FavoritesDatabase(screen.activity);
        // The nanoTime suffix keeps the search and the related list down to the two uploads made
        // here.
        String word = "zf" + System.nanoTime(), user = TestServer.newUser();
        TestServer.upload(user, word + " other", "Portrait", word);
        String id = TestServer.upload(user, word + " main", "Portrait", word);
        VideoInfo video = new VideoInfo("", id, word, word + " main", "v.mp4", "Portrait", "b.png", "s.png", "0", "0", "", "false");

        flip(passedIn("Landscape", video), R.id.imageView_fav_subCat_adapter, R.id.imageView_fav_subCat_adapter, word + " main");
        flip(passedIn("Portrait", video), R.id.relativeLayout_fav_portrait_adapter, R.id.imageView_fav_portrait_adapter, word + " main");

        screen.search(word + " main");
        RecyclerView grid = screen.top().getView().findViewById(R.id.recyclerView_sub_category);
        TestServer.await(() -> grid.getAdapter() != null);
        flip(grid, R.id.relativeLayout_fav_portrait_adapter, R.id.imageView_fav_portrait_adapter, word + " main");

        MainScreen.row(grid, 0).findViewById(R.id.imageView_portrait_adapter).performClick();
        RecyclerView related = screen.top().getView().findViewById(R.id.recyclerView_scd_fragment);
        TestServer.await(() -> related.getAdapter() != null);
        // The main video's related list shows the other upload sharing the word, so the stored
        // title is word + " other".
        flip(related, R.id.imageView_favourite_home_adapter, R.id.imageView_favourite_home_adapter, word + " other");
    }
}
