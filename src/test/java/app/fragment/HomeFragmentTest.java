/*
 * Tests the home feed inside MainActivity: the pager of video pages and the list beside it,
 * paging, preloading, refresh, error replies, the coin count, the ad hooks and two lifecycle edge
 * cases. Each test starts logged out. start() builds a fresh activity and keeps its controller for
 * later pause and resume. Expected counts and ids come from asking the stub server the same
 * questions the feed asks, so no page size is fixed in the test. Private state of HomeFragment and
 * SwipeRefreshLayout is read or called through reflection.
 */
package app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.service.VideoPreLoadingService;
import com.lornero.videostatus.service.VideoPreLoadingServiceNew;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home feed (HomeMainFragment → HomeFragment) as MainActivity shows it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    static {
        TestServer.ensureStarted();
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager2 pager;

    @Before
    public void loggedOut() {
        // UserInfo.INSTANCE lives across tests, so each test resets it before any activity reads
        // it.
        UserInfo.INSTANCE.setLoggedIn(false);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.mViewPager);
    }

    private int pages() {
        // Returns 0 while the feed has no adapter yet, so waits on the page count can begin before
        // the first reply.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    private String shownVideoId() {
        VideoPageFragment page = MainScreen.resumedPage(activity);
        // Returns null while no video page is resumed, so equality checks against it simply keep
        // waiting.
        return page == null ? null : page.video.getId();
    }

    private HomeFragment home() {
        // HomeFragment sits inside the main frame's fragment, so it is found through that
        // fragment's child manager.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main)
                .getChildFragmentManager().findFragmentById(R.id.frameLayout_home_main);
    }

    private static List<String> urls(JSONArray page) throws Exception {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) urls.add(page.getJSONObject(i).getString("video_url"));
        return urls;
    }

    /** The two pre-loading services were started with the page's video URLs, the new one as high priority. */
    private void assertPreloading(JSONArray page) throws Exception {
        // Started services are read back in start order, so the older service must have been
        // started before the new one.
        Intent old = shadowOf(activity.getApplication()).getNextStartedService();
        Intent high = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(VideoPreLoadingService.class.getName(), old.getComponent().getClassName());
        assertEquals(urls(page), old.getStringArrayListExtra("videos"));
        assertEquals(VideoPreLoadingServiceNew.class.getName(), high.getComponent().getClassName());
        assertEquals(urls(page), high.getStringArrayListExtra("videos"));
        assertTrue(high.getBooleanExtra("isHigh", false));
    }

    @Test
    public void feedLoadsPageOneLoadsTheNextOnTheLastVideoAndRefreshStartsAgain() throws Exception {
        // Fetches pages 1 and 2 just as the feed will, so the expected counts and the top id come
        // from the server.
        JSONArray first = TestServer.call("landscape_videos", "user_id", "0", "page", "1").getJSONArray("data");
        JSONArray second = TestServer.call("landscape_videos", "user_id", "0", "page", "2").getJSONArray("data");
        String top = first.getJSONObject(0).getString("id");
        start();
        RecyclerView list = activity.findViewById(R.id.recyclerView_landscape_home_fragment);
        TestServer.await(() -> pages() == first.length());
        assertEquals(first.length() + 1, list.getAdapter().getItemCount()); // and the loading row
        assertPreloading(first);
        TestServer.await(() -> top.equals(shownVideoId()));

        // Records the start and count of the last insertion. For example, with 10 videos on page 1
        // and 8 on page 2, the expected pair is {10, 8}.
        int[] inserted = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Jumping to the last video of page 1 is what triggers the request for page 2.
        pager.setCurrentItem(first.length() - 1, false);
        TestServer.await(() -> pages() == first.length() + second.length());
        // Page 2 must arrive as one range inserted right after page 1's rows.
        assertArrayEquals(new int[]{first.length(), second.length()}, inserted);
        assertPreloading(second);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh is started by calling the layout's private listener directly, since no swipe
        // gesture is performed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // After the refresh, only page 1 remains and the spinner has stopped.
        TestServer.await(() -> pages() == first.length() && !refresh.isRefreshing());
        assertEquals(first.length() + 1, list.getAdapter().getItemCount());
        TestServer.await(() -> top.equals(shownVideoId()));
    }

    private boolean loading() {
        try {
            // loading is private. Each call reads it again from the nested HomeFragment through
            // reflection.
            Field loading = HomeFragment.class.getDeclaredField("loading");
            loading.setAccessible(true);
            return loading.getBoolean(home());
        } catch (ReflectiveOperationException e) {
            // Rethrown as an AssertionError so a missing field fails the test plainly.
            throw new AssertionError(e);
        }
    }

    @Test
    public void nextPageThatFailedIsAskedForAgainOnTheNextVisitToTheEnd() throws Exception {
        JSONArray first = TestServer.call("landscape_videos", "user_id", "0", "page", "1").getJSONArray("data");
        String next = TestServer.first("landscape_videos", "user_id", "0", "page", "2").getString("id");
        start();
        TestServer.await(() -> pages() == first.length());
        // Inside this block the API address is swapped so that the page-2 request made at the end
        // of page 1 fails.
        TestServer.withApiUrl("http://localhost:1/api", () -> {
            pager.setCurrentItem(first.length() - 1, false);
            // The flag is set at once, before the failure arrives, and must clear once the request
            // has failed.
            assertTrue(loading());
            TestServer.await(() -> !loading());
        });
        // Leaving the last video and coming back, now with the working server, must ask for page 2
        // again.
        pager.setCurrentItem(first.length() - 2, false);
        pager.setCurrentItem(first.length() - 1, false);
        TestServer.await(() -> pages() > first.length());
        // Index first.length() is the first video of page 2, whose id must then be shown.
        pager.setCurrentItem(first.length(), false);
        TestServer.await(() -> next.equals(shownVideoId()));
    }

    /**
     * Starts the feed with the app's server address pointing at a small server that answers
     * landscape_videos with the given reply (and anything else with an empty list) until shown holds.
     */
    private void startWithFeedReply(String reply, BooleanSupplier shown) throws Exception {
        // Only landscape_videos gets the given reply; every other request gets an empty data list.
        TestServer.withApi(request -> request.contains("landscape_videos") ? reply : "{\"data\":[]}", () -> {
            start();
            TestServer.await(shown);
        });
    }

    @Test
    public void emptyFirstPageShowsTheEmptyTextAndAnErrorItsMessage() throws Exception {
        // Three activities are started, one per reply. An empty list shows the empty text, status
        // "-1" puts its message in a toast, and status "-2" puts it in a dialog.
        startWithFeedReply("{\"data\":[]}",
                () -> activity.findViewById(R.id.textView_home_fragment).getVisibility() == View.VISIBLE);
        startWithFeedReply("{\"status\":\"-1\",\"message\":\"Feed is resting\"}",
                () -> "Feed is resting".equals(ShadowToast.getTextOfLatestToast()));
        startWithFeedReply("{\"status\":\"-2\",\"message\":\"Account on hold\"}", () -> ShadowDialog.getLatestDialog() != null
                && "Account on hold".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void coinsShowTheRewardPointsTotalOnResume() {
        String me = TestServer.loggedInUser();
        start();
        TextView coins = activity.findViewById(R.id.txtCoins);
        // A fresh user starts with 0 coins.
        TestServer.await(() -> "0".equals(coins.getText().toString()));
        TestServer.call("video_like", "user_id", me, "video_id", "1"); // earns points
        // Reads the total back from the server, so the expected text doesn't depend on how many
        // points a like earns.
        String total = TestServer.first("user_rewads_point", "user_id", me).optString("total_point");
        assertFalse("0".equals(total));
        // The coin count is read again on resume, so pausing and resuming must show the new total.
        controller.pause().resume();
        TestServer.await(() -> total.equals(coins.getText().toString()));
    }

    // No ad network answers here: the interstitial is only tried, and the feed goes on.
    @Test
    public void showAdBroadcastMakesTheNextResumeTryTheInterstitial() throws Exception {
        start();
        TestServer.await(() -> pages() > 0);
        Field pending = HomeFragment.class.getDeclaredField("showAdPending");
        pending.setAccessible(true);
        // The broadcast only marks the ad as pending; the next resume acts on it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_ad"));
        // Runs the main looper so the local broadcast is delivered before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pending.getBoolean(home()));
        controller.pause().resume();
        // Resume clears the flag even though no ad loads, and the feed keeps its pages.
        assertFalse(pending.getBoolean(home()));
        assertTrue(pages() > 0);
    }

    // No ad network answers here: the ad page the system builds again has no ad to show.
    @Test
    public void nativeAdPageIsBuiltAgainWhenItsActivityIsRecreated() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The fragment is added with a null argument; recreate then makes the system build it
        // again without that argument.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NativeAdFragment(null)).commitNow();
        host.recreate();
        // After recreate the host is a new activity, so the fragment found there was rebuilt from
        // saved state.
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof NativeAdFragment);
    }

    @Test
    public void homeDestroyedBeforeItHasAViewGoesQuietly() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // Capping the lifecycle at CREATED keeps onCreateView from running, so HomeFragment has no
        // view when it is removed.
        host.getSupportFragmentManager().beginTransaction().add(home, null)
                .setMaxLifecycle(home, Lifecycle.State.CREATED).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // The test passes as long as removal completes without an exception.
        assertFalse(home.isAdded());
    }
}
