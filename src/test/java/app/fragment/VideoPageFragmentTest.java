/*
 * Opens MainActivity's home feed against TestServer and checks the VideoPageFragment it resumes:
 * the fields it binds, the player across taps and pause, and like and follow with their login and
 * ad rules. It also checks the user sheet, the comments screen, the sound and duet recording flow,
 * and how long the video cache lives. loggedOut resets the shared UserInfo singleton before each
 * test. openFeed must run before view, text or nextPage, because they all read the page it stores.
 * Server replies arrive asynchronously, so results are polled with TestServer.await instead of
 * asserted at once.
 */
package app.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static app.fragment.MainScreen.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.AllComment;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.soundlists.SoundPickerActivity;
import com.lornero.videostatus.videorecording.VideoRecoderA;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.model.VideoInfo;
import app.ui.sheet.UserDetailsSheet;

/** The video page as the home feed shows it in MainActivity, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageFragmentTest {
    static {
        TestServer.ensureStarted();
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private VideoPageFragment page;
    /** The server's first feed video for the asking user: the one the page shows. */
    private JSONObject item;

    @Before
    public void loggedOut() {
        // UserInfo.INSTANCE lives across tests in one process, so each test starts logged out,
        // with the ad counter at 0 and interstitial loading allowed.
        UserInfo.INSTANCE.setLoggedIn(false);
        UserInfo.INSTANCE.setAdIntStopLoading(false);
        UserInfo.INSTANCE.setAdIntCount(0);
    }

    private void openFeed(String userId) {
        // The expected item comes from the same query the feed makes for this user, so it should
        // be the video on the first page.
        item = TestServer.first("landscape_videos", "user_id", userId, "page", "1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The feed loads asynchronously; the assignment inside the lambda keeps the page once
        // resumedPage finds one.
        TestServer.await(() -> (page = MainScreen.resumedPage(activity)) != null);
    }

    private <T extends View> T view(int id) {
        // Looks only inside the current page's view, since other pages in the feed carry the same
        // view ids.
        return page.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The feed's page after the shown one, once its view is there. */
    private VideoPageFragment nextPage() {
        // A one-element array lets the polling lambda hand its result back out.
        VideoPageFragment[] next = new VideoPageFragment[1];
        TestServer.await(() -> {
            for (Fragment f : page.getParentFragmentManager().getFragments()) {
                // A page counts only once its view exists, because the follow test then reads that
                // view's tvFollow.
                if (f instanceof VideoPageFragment && f != page && f.getView() != null) next[0] = (VideoPageFragment) f;
            }
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void pageShowsTheVideoAndItsUploader() throws Exception {
        openFeed("0");
        assertEquals(item.getString("id"), page.video.getId());
        assertEquals(item.getString("video_title"), text(R.id.tvDesc));
        assertEquals(item.getString("total_likes"), text(R.id.btnLikes));
        assertEquals(item.getString("total_comment"), text(R.id.btnComments));
        // Each button is visible exactly when the server's flag is "1".
        assertEquals("1".equals(item.getString("can_like")), view(R.id.btnLikes).getVisibility() == View.VISIBLE);
        assertEquals("1".equals(item.getString("can_comment")), view(R.id.btnComments).getVisibility() == View.VISIBLE);
        assertEquals(item.getString("user_name"), text(R.id.txtUserName));
        assertEquals(activity.getString(R.string.follow), text(R.id.tvFollow));
        // The thumbnail loads asynchronously, so this waits for a drawable rather than asserting
        // one.
        TestServer.await(() -> ((ImageView) view(R.id.imgVideoThumb)).getDrawable() != null);
    }

    // The seed media are placeholders no decoder reads: this follows the player's own state.
    @Test
    public void playerStartsOnResumeTapPausesAndResumesAndPauseReleasesIt() throws Exception {
        openFeed("0");
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) view(R.id.mPlayerView)).getPlayer();
        assertEquals(item.getString("video_url"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // The first tap pauses playback and shows the play/pause button; the second resumes and
        // hides it again.
        view(R.id.framePlayer).performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, view(R.id.btnPlayPause).getVisibility());
        view(R.id.framePlayer).performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.GONE, view(R.id.btnPlayPause).getVisibility());

        // The listener is added before pause so the release event cannot be missed; the array lets
        // the callback set the flag.
        boolean[] released = {false};
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0] = true;
            }
        });
        // Pausing the activity must release the player, and the release is awaited because it may
        // not happen synchronously.
        controller.pause();
        TestServer.await(() -> released[0]);
    }

    @Test
    public void likeNeedsLoginThenFlipsAtOnceAndOnTheServerAndEveryFifthTriesAnAd() throws Exception {
        openFeed("0");
        TextView like = view(R.id.btnLikes);
        // While logged out, the tap only shows the login toast and changes nothing.
        like.performClick();
        assertEquals("Please login to like video.", ShadowToast.getTextOfLatestToast());

        // Logs a user in through TestServer; after this the same tap is accepted.
        String me = TestServer.loggedInUser();
        String id = item.getString("id");
        // The server's like count for this user is the baseline for the +1 and back checks.
        int likes = TestServer.first("single_video", "video_id", id, "user_id", me).getInt("total_likes");
        // With the counter at 4, this tap is the fifth: one log under HomeFragment shows the
        // interstitial was tried.
        UserInfo.INSTANCE.setAdIntCount(4);
        like.performClick();
        // Count and icon change at once, before the server answers.
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertEquals(R.drawable.ic_liked, shadowOf(like.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(1, ShadowLog.getLogsForTag("HomeFragment").size()); // the fifth tap: the interstitial is tried
        // The server side of the like is asynchronous, so this waits until single_video reports
        // already_like "true".
        TestServer.await(() -> TestServer.first("single_video", "video_id", id, "user_id", me).optString("already_like").equals("true"));
        assertEquals(likes + 1, TestServer.first("single_video", "video_id", id, "user_id", me).getInt("total_likes"));

        // With interstitial loading stopped and the counter at 4 again, the next tap unlikes and
        // returns the count to likes. The counter stays at 4 and no second HomeFragment log
        // appears.
        UserInfo.INSTANCE.setAdIntStopLoading(true);
        UserInfo.INSTANCE.setAdIntCount(4);
        like.performClick();
        assertEquals(String.valueOf(likes), like.getText().toString());
        assertEquals(4, UserInfo.INSTANCE.getAdIntCount());
        assertEquals(1, ShadowLog.getLogsForTag("HomeFragment").size());
    }

    @Test
    public void followOnThePageFollowsTheServersAnswerAndReachesTheUsersNextPage() throws Exception {
        // A fresh user with two portrait uploads; the assertions below expect both the shown page
        // and the next page to belong to this owner.
        String owner = TestServer.newUser();
        TestServer.upload(owner, "older", "Portrait", "1");
        TestServer.upload(owner, "newer", "Portrait", "1");
        openFeed("0");
        String me = TestServer.loggedInUser();
        VideoPageFragment next = nextPage();
        assertEquals(owner, next.video.getUserId());
        // The follower count before following, for the +1 and back checks on the next page.
        int followers = Integer.parseInt(next.video.getFollowerCount());
        // Following on the shown page must also reach the next page of the same owner: its button
        // text, isFollowing and follower count all change.
        view(R.id.tvFollow).performClick();
        // The button text switches only after the server answers, hence the wait.
        TestServer.await(() -> activity.getString(R.string.following).equals(text(R.id.tvFollow)));
        assertEquals("1", TestServer.first("user_profile", "user_id", owner, "follower_id", me).getString("isFollowing"));
        assertEquals(activity.getString(R.string.following), ((TextView) next.requireView().findViewById(R.id.tvFollow)).getText());
        assertEquals("true", next.video.getIsFollowing()); // what its user card shows
        assertEquals(String.valueOf(followers + 1), next.video.getFollowerCount());
        // A second tap unfollows, and every value returns to where it started.
        view(R.id.tvFollow).performClick();
        TestServer.await(() -> activity.getString(R.string.follow).equals(text(R.id.tvFollow)));
        assertEquals("0", TestServer.first("user_profile", "user_id", owner, "follower_id", me).getString("isFollowing"));
        assertEquals("false", next.video.getIsFollowing());
        assertEquals(String.valueOf(followers), next.video.getFollowerCount());
    }

    @Test
    public void followAnsweredAfterThePageIsGoneGoesQuietly() throws Exception {
        openFeed("0");
        String me = TestServer.loggedInUser();
        // The spinner is fetched now, because view() needs the page's view, which is gone after
        // destroy.
        View spinner = view(R.id.progress);
        view(R.id.tvFollow).performClick();
        // The activity is torn down while the follow request is still in flight. The answer must
        // only hide the spinner, and the server must still record the follow.
        controller.pause().stop().destroy();
        TestServer.await(() -> spinner.getVisibility() == View.GONE);
        assertEquals("1", TestServer.first("user_profile", "user_id", item.getString("user_id"), "follower_id", me).getString("isFollowing"));
    }

    @Test
    public void profileTapOpensTheUserSheetWhoseUnfollowMovesThePageOnce() throws Exception {
        String me = TestServer.loggedInUser();
        // The owner of this user's first feed video is followed through the server beforehand, so
        // the page opens in the "following" state.
        String owner = TestServer.first("landscape_videos", "user_id", me, "page", "1").getString("user_id");
        TestServer.call("user_follow", "user_id", owner, "follower_id", me);
        openFeed(me);
        assertEquals(activity.getString(R.string.following), text(R.id.tvFollow));
        int followers = Integer.parseInt(page.video.getFollowerCount());

        view(R.id.linearProfile).performClick();
        // Runs pending main-looper work so the sheet has been added before it is looked up by tag.
        idle();
        UserDetailsSheet sheet = (UserDetailsSheet) activity.getSupportFragmentManager().findFragmentByTag("user_bottom_sheet");
        // Unfollowing from the sheet must turn the page's button back to follow and lower its
        // follower count by exactly one.
        sheet.requireView().findViewById(R.id.txtFollow).performClick();
        TestServer.await(() -> activity.getString(R.string.follow).equals(text(R.id.tvFollow)));
        assertEquals(String.valueOf(followers - 1), page.video.getFollowerCount());
    }

    @Test
    public void commentsButtonOpensTheVideosCommentsWhereANewOneMovesThePagesCount() throws Exception {
        // Posting a comment below needs a logged-in user.
        TestServer.loggedInUser();
        openFeed("0");
        view(R.id.btnComments).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllComment.class.getName(), started.getComponent().getClassName());
        assertEquals(item.getString("id"), started.getStringExtra("videoId"));

        // The comments screen is built from the very intent the page started, as the app would
        // open it.
        AllComment comments = Robolectric.buildActivity(AllComment.class, started).setup().get();
        ((EditText) comments.findViewById(R.id.EditText_comment_allComment)).setText("Nice one");
        comments.findViewById(R.id.ivSend).performClick();
        // One new comment should bring the page's count to total_comment + 1 (3 becomes "4"); the
        // page updates asynchronously.
        String total = String.valueOf(item.getInt("total_comment") + 1);
        TestServer.await(() -> total.equals(text(R.id.btnComments)));
    }

    /**
     * Checks that the latest dialog shows the given string, taps its positive button, then idles
     * so the confirmed action runs.
     */
    private void confirm(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent awaitRecorder() {
        Intent[] started = new Intent[1];
        TestServer.await(() -> { // the permission request comes first, as an intent of its own
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as the permission request, are skipped until the
            // recorder's intent turns up.
            if (next != null && next.getComponent() != null) started[0] = next;
            return started[0] != null;
        });
        assertEquals(VideoRecoderA.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("isAudioPicked", false));
        // optString gives "" if the item has no user_name, which must then match the extra.
        assertEquals(item.optString("user_name"), started[0].getStringExtra("name"));
        return started[0];
    }

    // The seed video has no sound a decoder could read here: the extractor is handed one track.
    @Test
    public void useThisSoundAndDuetConfirmAskForPermissionsAndOpenTheRecorder() throws Exception {
        openFeed("0");
        // The page is expected to download into this cache path, so the 256-byte audio track is
        // registered against it.
        File download = new File(activity.getCacheDir(), "sound_video_" + item.getString("id") + ".mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(download.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[256]);

        view(R.id.tvUseThisSound).performClick();
        confirm(R.string.create_video_using_sound);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Camera is requested first, then microphone.
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        // Robolectric does not answer permission requests itself, so they are granted and the
        // result is delivered by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Using the sound alone sends no duet_path; the duet below sends the downloaded file's
        // path, and by then the permissions are already granted.
        assertNull(awaitRecorder().getStringExtra("duet_path"));

        view(R.id.tvDuet).performClick();
        confirm(R.string.create_video_duet);
        assertEquals(download.getAbsolutePath(), awaitRecorder().getStringExtra("duet_path"));
    }

    @Test
    public void optionsAndAddMusicOpenTheSoundSheetWhoseActionsGoThroughThePage() throws Exception {
        openFeed("0");
        FragmentManager fm = activity.getSupportFragmentManager();
        // The add-music button opens the options sheet, whose "name" argument carries the
        // uploader's name.
        view(R.id.ivAddMusic).performClick();
        idle();
        VideoOptionsSheet sheet = (VideoOptionsSheet) fm.findFragmentByTag("Bottom Sheet Dialog Fragment");
        assertEquals(item.getString("user_name"), sheet.requireArguments().getString("name"));
        sheet.requireView().findViewById(R.id.add_sound_txt).performClick();
        idle();
        // Add sound starts SoundPickerActivity for a result, answered with a temp file's path in
        // the "data" extra.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SoundPickerActivity.class.getName(), picker.getComponent().getClassName());
        File sound = File.createTempFile("picked", ".mp3");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", sound.getPath()));
        idle();
        // A picked sound must lead straight to the recorder, with the same extras the other
        // recording paths send.
        awaitRecorder();

        view(R.id.imgOptions).performClick();
        idle();
        sheet = (VideoOptionsSheet) fm.findFragmentByTag("Bottom Sheet Dialog Fragment");
        // The sheet's header is the original_sound string filled with the uploader's name.
        assertEquals(activity.getString(R.string.original_sound, item.getString("user_name")),
                ((TextView) sheet.requireView().findViewById(R.id.txtUserName)).getText().toString());
        sheet.requireView().findViewById(R.id.tvDuet).performClick();
        idle();
        confirm(R.string.create_video_duet);
        // A duet started from the sheet goes through the page's own confirmation and the
        // camera-then-microphone permission request.
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pageCachesItsVideoFromViewCreationUntilItsViewGoes() throws Exception {
        CountDownLatch requested = new CountDownLatch(1);
        CountDownLatch ended = new CountDownLatch(1);
        // A local server on a free port: requested counts down when a request arrives, and ended
        // when writing fails after the client drops the connection.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            requested.countDown();
            try (OutputStream out = exchange.getResponseBody()) {
                // The body never ends, so only the client cutting the download can stop this loop;
                // the short sleep paces the 8 KB writes.
                while (true) {
                    out.write(new byte[8192]);
                    Thread.sleep(5);
                }
            } catch (IOException | InterruptedException e) {
                ended.countDown();
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/files/endless.mp4";
            VideoInfo video = new VideoInfo("", "9", "1", "Endless", url, "Portrait", "", "", "0", "0", "", "false");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Fragment cachingPage = VideoPageFragment.newInstance(0, video, null);
            FragmentManager fm = host.getSupportFragmentManager();
            // Capping the lifecycle at STARTED keeps the page from resuming, so the request must
            // come from view creation, not from playback.
            fm.beginTransaction().add(android.R.id.content, cachingPage)
                    .setMaxLifecycle(cachingPage, Lifecycle.State.STARTED).commitNow();
            assertTrue(requested.await(10, TimeUnit.SECONDS));
            // Removing the fragment destroys its view, which must cut the download and end the
            // handler's loop.
            fm.beginTransaction().remove(cachingPage).commitNow();
            assertTrue(ended.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
