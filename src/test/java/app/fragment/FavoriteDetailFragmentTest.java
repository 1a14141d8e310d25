/*
 * Walks through FavoriteDetailFragment opened from the search grid, then its not-found case for a
 * favourite the server no longer has. The first test covers loading, the counts, playback, like,
 * favourite, comments, the uploader's profile and the related list. It uploads two Portrait videos
 * sharing a fresh word, logs in as their uploader and searches for the main one, so the related
 * list holds just the other upload. The steps run in one order because later checks build on
 * earlier ones, such as the comment count going from 0 to 1.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.AllComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.database.FavoritesDatabase;
import app.model.VideoInfo;

/** The detail of a video opened from the search grid: single_video, counts, like, favourite, comments, related. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDetailFragmentTest {
    static {
        TestServer.ensureStarted();
    }


    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheVideoWithItsCountsActionsAndRelatedVideos() throws Exception {
        MainScreen screen = new MainScreen();
        String word = "zd" + System.nanoTime(), user = TestServer.newUser();
        TestServer.upload(user, word + " other", "Portrait", word);
        String id = TestServer.upload(user, word + " main", "Portrait", word);
        TestServer.logIn(user, "t@example.com", "");

        screen.search(word + " main");
        RecyclerView grid = screen.top().getView().findViewById(R.id.recyclerView_sub_category);
        TestServer.await(() -> grid.getAdapter() != null);
        MainScreen.row(grid, 0).findViewById(R.id.imageView_portrait_adapter).performClick();
        FavoriteDetailFragment detail = (FavoriteDetailFragment) screen.top();
        assertEquals(id, detail.getArguments().getString("id"));
        // The detail is told where it was opened from: "search" here, "favorites" from the
        // favourites grid.
        assertEquals("search", detail.getArguments().getString("type"));
        View view = detail.getView();
        TestServer.await(() -> text(view, R.id.txtTitle).equals(word + " main"));
        assertEquals("1 views", text(view, R.id.textView_view_scd)); // opening it counted a view
        assertEquals("0 likes", text(view, R.id.textView_like_scd));
        assertEquals("Comments (0)", text(view, R.id.button_comment_scd));
        RecyclerView related = view.findViewById(R.id.recyclerView_scd_fragment);
        // Only the other upload shares the fresh word, so the related list has a single row.
        assertEquals(1, related.getAdapter().getItemCount());
        assertEquals(word + " other", text(MainScreen.row(related, 0), R.id.textView_title_home_adapter));

        view.findViewById(R.id.imageView_play_scd).performClick(); // played up to the player: no codecs here
        PlayerView player = view.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Only the media item handed to the player is checked: its URI must end with "_v.mp4".
        assertTrue(player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().endsWith("_v.mp4"));

        view.findViewById(R.id.linearLayout_like_scd).performClick();
        TestServer.await(() -> text(view, R.id.textView_like_scd).equals("1 likes"));
        assertEquals(R.drawable.ic_liked, MainScreen.icon(view.findViewById(R.id.imageView_like_scd)));

        view.findViewById(R.id.imageView_fav_scd).performClick();
        assertEquals(R.drawable.ic_favorite_on, MainScreen.icon(view.findViewById(R.id.imageView_fav_scd)));
        // The favourite is stored under Portrait, the layout of the uploaded video.
        assertEquals(word + " main", new FavoritesDatabase(screen.activity).getFavorites("Portrait").get(0).getUrl());

        view.findViewById(R.id.linearLayout_comment_scd).performClick();
        // Comments open as a separate activity carrying the video id, so the test builds that
        // activity itself from the captured intent.
        Intent comments = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(AllComment.class.getName(), comments.getComponent().getClassName());
        assertEquals(id, comments.getStringExtra("videoId"));
        AllComment commentScreen = Robolectric.buildActivity(AllComment.class, comments).setup().get();
        ((EditText) commentScreen.findViewById(R.id.EditText_comment_allComment)).setText("Nice one");
        commentScreen.findViewById(R.id.ivSend).performClick();
        // The comment is sent from the other activity, yet the detail's comment button must update
        // to "Comments (1)".
        TestServer.await(() -> text(view, R.id.button_comment_scd).equals("Comments (1)"));
        view.findViewById(R.id.textView_userName_scd).performClick();
        // Tapping the uploader's name starts an activity whose "user_id" extra is the uploader's
        // id.
        assertEquals(user, shadowOf(screen.activity).getNextStartedActivity().getStringExtra("user_id"));

        view.findViewById(R.id.button_related_scd).performClick(); // the whole related list on its own screen
        RecyclerView relatedScreen = screen.top().getView().findViewById(R.id.recyclerView_category);
        assertEquals(1, relatedScreen.getAdapter().getItemCount());
        assertEquals(word + " other", text(MainScreen.row(relatedScreen, 0), R.id.textView_title_subCat_adapter));
    }

    @Test
    public void favouriteGoneFromTheServerOpensAsNotFound() {
        MainScreen screen = new MainScreen();
        new FavoritesDatabase(screen.activity).addFavorite(
                new VideoInfo("", "999999", "1", "gone", "v.mp4", "Portrait", "b.png", "s.png", "1", "0", "Love", "false"));
        screen.open(R.id.nav_favorites);
        RecyclerView grid = screen.top().getView().findViewById(R.id.recyclerView_sub_category);
        MainScreen.row(grid, 0).findViewById(R.id.imageView_portrait_adapter).performClick();
        Fragment detail = screen.top();
        assertEquals("favorites", detail.getArguments().getString("type"));
        View view = detail.getView();
        // The server's answer arrives asynchronously. Then the not-found text shows, a toast says
        // "Video not found", and the content layout stays hidden.
        TestServer.await(() -> view.findViewById(R.id.textView_noData_scd_fragment).getVisibility() == View.VISIBLE);
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.linearLayout_scd).getVisibility());
    }
}
