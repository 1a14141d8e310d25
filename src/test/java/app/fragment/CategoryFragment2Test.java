/*
 * Shows CategoryFragment2 with a video list handed over in its arguments. It checks that tapping a
 * row opens that video's detail, and that a view, like and favourite made in the detail come back
 * to the row. setUp uploads two Landscape videos for a new user under a fresh word and builds
 * matching VideoInfo entries, which show() passes as "array". A "Portrait" typeLayout gives the
 * grid and "Landscape" the list, each with its own row ids.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.model.VideoInfo;

/** A passed-in list of videos as a grid or a list; a tapped video opens its detail, whose counts come back to the row. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragment2Test {
    static {
        TestServer.ensureStarted();
    }

    private MainScreen screen;
    private String user;
    /**
     * JUnit builds a new instance for each test, so this list starts empty each time. setUp fills
     * it in upload order.
     */
    private final ArrayList<VideoInfo> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen();
        String word = "zc" + System.nanoTime();
        user = TestServer.newUser();
        for (String title : new String[]{word + " one", word + " two"}) {
            String id = TestServer.upload(user, title, "Landscape", "2");
            videos.add(new VideoInfo("", id, "2", title, "", "Landscape", "", "", "0", "0", "Travel", "false"));
        }
    }

    /** The list of the screen shown with these arguments. */
    private RecyclerView show(String typeLayout) {
        Bundle args = new Bundle();
        args.putString("type", "category");
        args.putString("typeLayout", typeLayout);
        args.putSerializable("array", videos);
        return screen.show(new CategoryFragment2(), args).getView().findViewById(R.id.recyclerView_category);
    }

    @Test
    public void gridItemOpensItsDetail() {
        RecyclerView grid = show("Portrait");
        assertEquals(2, grid.getAdapter().getItemCount());
        MainScreen.row(grid, 1).findViewById(R.id.imageView_portrait_adapter).performClick();
        Bundle args = screen.top().getArguments();
        assertEquals(videos.get(1).getId(), args.getString("id"));
        assertEquals("category", args.getString("type"));
        // The detail receives the row's position, 1 here, together with the id and the list type.
        assertEquals(1, args.getInt("position"));
        // The title is loaded from the server, so the test waits for it.
        TestServer.await(() -> text(screen.top().getView(), R.id.txtTitle).equals(videos.get(1).getUrl()));
    }

    @Test
    public void viewLikeAndFavouriteChangedInTheDetailReachTheListRow() {
        TestServer.logIn(user, "t@example.com", "");
        RecyclerView list = show("Landscape");
        MainScreen.row(list, 1).findViewById(R.id.relativeLayout_subCat_adapter).performClick();
        View detail = screen.top().getView();
        // A fresh upload has no views, so opening the detail once makes it "1 views".
        TestServer.await(() -> text(detail, R.id.textView_view_scd).equals("1 views"));
        detail.findViewById(R.id.linearLayout_like_scd).performClick();
        TestServer.await(() -> text(detail, R.id.textView_like_scd).equals("1 likes"));
        detail.findViewById(R.id.imageView_fav_scd).performClick();
        // Popping the detail returns to the list. Row 1 must now show one view, one like, the
        // liked icon and the favourite icon.
        screen.activity.getSupportFragmentManager().popBackStack();
        View row = MainScreen.row(list, 1);
        assertEquals("1", text(row, R.id.textView_view_subCat_adapter));
        assertEquals("1", text(row, R.id.textView_like_subCategory_adapter));
        assertEquals(R.drawable.ic_liked, MainScreen.icon(row.findViewById(R.id.imageView_like_subCat_adapter)));
        assertEquals(R.drawable.ic_favorite_on, MainScreen.icon(row.findViewById(R.id.imageView_fav_subCat_adapter)));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
