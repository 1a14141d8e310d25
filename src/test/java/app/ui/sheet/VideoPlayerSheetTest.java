/*
 * Tests the player that opens when a video in a user's profile grid is tapped. play() taps the
 * cell, copies the started intent through a Parcel and builds SliderPagerVideoPlayActivity from
 * it, then keeps the activity and its ViewPager2 in the player and pager fields, so each test
 * calls it first. The tests then move the pager and check how the adapter count grows as pages of
 * the user's twelve videos arrive (5, 5, then 2). TestServer.withApiUrl and withApi make one page
 * fetch fail, and the tests check the toast, the retry and the sheet's progress bar.
 */
package app.ui.sheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.SliderPagerVideoPlayActivity;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.fragment.MainScreen;
import app.model.VideoInfo;

/** A user's videos played one per page from the tapped one on, paging further with landscape_videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerSheetTest {
    static {
        // Runs TestServer's static setup, which starts the stub server or uses the one named by
        // videostatus.server, before any app class reads the API address.
        TestServer.ensureStarted();
    }

    /**
     * Both fields are null until play() sets them, so any test that reaches sheet() or pager first
     * fails with a NullPointerException.
     */
    private SliderPagerVideoPlayActivity player;
    private ViewPager2 pager;

    /**
     * The player's fragment in frameContainer, which the tests cast to VideoPlayerSheet. Its child
     * fragment manager holds one fragment per pager page.
     */
    private Fragment sheet() {
        return player.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** Taps the video at the position in the user's grid and opens the player it starts. */
    private void play(String userId, int position) {
        UserProfileActivity profile = MainScreen.profile(userId);
        RecyclerView grid = profile.findViewById(R.id.recyclerView_myUpload_fragment);
        // The profile's videos come back through a server callback, and TestServer.await idles the
        // main looper until the grid's adapter has been set.
        TestServer.await(() -> grid.getAdapter() != null);
        MainScreen.row(grid, position).findViewById(R.id.imageView_my_video_adapter).performClick();
        // Robolectric records the intent the click started but does not launch it, so the test
        // builds the activity itself below.
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(SliderPagerVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain(); // the extras travel parcelled, as on a device: the player gets a copy of the list
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setup() takes the activity through create, start and resume, so the pager and its first
        // pages exist once this returns.
        player = Robolectric.buildActivity(SliderPagerVideoPlayActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        pager = player.findViewById(R.id.mViewPager);
        // The pager opens at the tapped index, so the list handed over must keep the grid's order.
        assertEquals(position, pager.getCurrentItem());
    }

    @Test
    public void opensAtTheTappedVideoAndPagesOnThroughTheUsersVideos() throws Exception {
        String userId = TestServer.userWithTwelveVideos();
        play(userId, 4); // the last video of the grid's first page: its second page is fetched
        // Starting at index 4, the last item of the first page of 5, makes the player fetch page
        // two: 5 + 5 = 10 items.
        MainScreen.await(() -> pager.getAdapter().getItemCount() == 10);
        // A one-element array lets the anonymous observer below set a flag the await lambda can
        // read.
        boolean[] told = new boolean[1];
        // The observer is registered only after the count reaches 10, so only the next fetch sets
        // the flag. Both callbacks set it because the adapter may report the new rows either way.
        pager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] = true;
            }
        });
        // Index 9 is the last of the ten items, so the player fetches page three and the count
        // becomes 10 + 2 = 12.
        pager.setCurrentItem(9, false);
        MainScreen.await(() -> told[0]);
        assertEquals(12, pager.getAdapter().getItemCount());

        pager.setCurrentItem(11, false); // a video of the fetched page: its uploader's card shows the name
        // FragmentStateAdapter tags each page fragment "f" followed by its item id, so the
        // fragment for index 11 can be looked up by that tag.
        String tag = "f" + pager.getAdapter().getItemId(11);
        // The page fragment is added by a fragment transaction after the pager moves, so the test
        // waits until it can be found.
        MainScreen.await(() -> sheet().getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment page = sheet().getChildFragmentManager().findFragmentByTag(tag);
        // The page fragment keeps its video as a Serializable under "data", and the uploader card
        // is built from that video.
        UserDetailsSheet card = UserDetailsSheet.newInstance((VideoInfo) page.requireArguments().getSerializable("data"), null);
        card.show(player.getSupportFragmentManager(), "user");
        // This runs the dialog's show transaction now, so requireView() finds the card's views.
        player.getSupportFragmentManager().executePendingTransactions();
        // The expected name is read straight from the server's user_profile reply for the same
        // user.
        assertEquals(TestServer.first("user_profile", "user_id", userId).getString("user_name"),
                ((TextView) card.requireView().findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void aFailedPageIsFetchedAgain() throws Exception {
        // Index 3 is not the last of the five loaded items, so no page fetch starts yet.
        play(TestServer.userWithTwelveVideos(), 3);
        // While this runs, the app's API address points at a URL the test expects to fail, so the
        // page-two fetch fails when index 4 is reached.
        TestServer.withApiUrl("http://localhost:1/api", () -> {
            pager.setCurrentItem(4, false);
            // The failure is seen only as the failed_try_again toast.
            MainScreen.await(() -> player.getString(R.string.failed_try_again).equals(ShadowToast.getTextOfLatestToast()));
        });
        // The real API address is back once withApiUrl's finally has run. Stepping back to index 3
        // and then to 4 makes the pager reach the last item again.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(4, false); // the last item again: the page that failed is fetched, not the one after
        // After the retry, page two adds 5 items, giving 10. If the failed page were skipped and
        // page three fetched instead, the count would be 5 + 2 = 7.
        MainScreen.await(() -> pager.getAdapter().getItemCount() > 5);
        assertEquals(10, pager.getAdapter().getItemCount());
    }

    @Test
    public void readyPlayerHidesTheBar() throws Exception {
        play(TestServer.userWithTwelveVideos(), 0);
        VideoPlayerSheet sheet = (VideoPlayerSheet) sheet();
        // Child 1 of the sheet's root view is its own progressHorizontal bar, as the last test
        // checks by id.
        View bar = ((ViewGroup) sheet.requireView()).getChildAt(1);
        // The player callback is called directly with buffering. Idling the looper for 2 s runs
        // any delayed visibility change before the check.
        sheet.onPlayerStateChanged(false, Player.STATE_BUFFERING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, bar.getVisibility());
        sheet.onPlayerStateChanged(true, Player.STATE_READY); // the sheet has no player view of its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void malformedReplyLeavesNoProgressBar() throws Exception {
        play(TestServer.userWithTwelveVideos(), 3);
        assertEquals(5, pager.getAdapter().getItemCount()); // the grid's first page
        // Every request made inside this block gets the body "oops", which is not JSON, so the
        // page-two fetch cannot be read.
        TestServer.withApi(request -> "oops", () -> {
            pager.setCurrentItem(4, false);
            String failed = player.getString(R.string.failed_try_again);
            MainScreen.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        });
        // Idling for 2 s after the block lets any posted change to the bar run before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View bar = ((ViewGroup) sheet().requireView()).getChildAt(1); // the sheet's own bar: each page has one too
        assertEquals(R.id.progressHorizontal, bar.getId());
        assertEquals(View.GONE, bar.getVisibility());
        // The unreadable reply added no rows, so the count stays at the first page's 5.
        assertEquals(5, pager.getAdapter().getItemCount());
    }

}
