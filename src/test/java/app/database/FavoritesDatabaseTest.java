/*
 * Checks that the favourites database keeps a whole VideoInfo, lists entries by layout with the
 * newest first, and removes them by id. Entries 1 and 3 go under Landscape and 2 under Portrait.
 * After removing 3 and adding 1 again, Landscape still holds one entry, so re-adding an id already
 * stored makes no second row.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model.VideoInfo;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {
    private final FavoritesDatabase db = new FavoritesDatabase(RuntimeEnvironment.getApplication());

    private static VideoInfo video(String id, String layout) {
        VideoInfo video = new VideoInfo("", id, "8", "Title " + id, "http://x/" + id + ".mp4", layout,
                "http://x/b" + id + ".png", "http://x/s" + id + ".png", "10", "3", "Funny", "false");
        video.setUserName("anna");
        return video;
    }

    @Test
    public void favouritesAreListedWholeByLayoutAndRemovedById() {
        db.addFavorite(video("1", "Landscape"));
        db.addFavorite(video("2", "Portrait"));
        db.addFavorite(video("3", "Landscape"));

        List<VideoInfo> landscape = db.getFavorites("Landscape");
        assertEquals(2, landscape.size());
        // 3 was added last, so it leads the list. getDate returns the eighth constructor value and
        // getFormat the ninth, showing those fields survive storage.
        assertEquals("3", landscape.get(0).getId());
        assertEquals("Title 3", landscape.get(0).getUrl());
        assertEquals("http://x/s3.png", landscape.get(0).getDate());
        assertEquals("10", landscape.get(0).getFormat());
        assertEquals("anna", landscape.get(0).getUserName());
        assertTrue(db.isFavorite("2"));

        db.removeFavorite("3");
        db.addFavorite(video("1", "Landscape"));
        assertFalse(db.isFavorite("3"));
        assertEquals(1, db.getFavorites("Landscape").size());
        assertEquals(1, db.getFavorites("Portrait").size());
    }
}
