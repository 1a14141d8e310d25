/*
 * Drives SplashScreen under Robolectric through each routing case: offline, signed out with and
 * without a pending verification, Google and email sign-ins, a refused or failing re-login, and
 * notification extras. Each test first seeds state through TestServer, the MessageHelper
 * preferences or the network shadow. It then calls route, which builds the activity, steps the
 * main looper one second, waits for a started activity and returns it. assertOpens compares only
 * the component class name of that intent, so extras are checked separately where they matter.
 */
package com.lornero.videostatus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.MessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** SplashScreen.routeToNextScreen after the 1 s delay, and the extras a notification brings. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    static {
        // Runs when the class loads, before any setUp or test, so the server is in place for every
        // request the splash makes.
        TestServer.ensureStarted();
    }

    private Application app;
    private ShadowApplication shadowApp;
    /**
     * Gives the tests the app's preference editor and key names, so they can seed flags such as a
     * pending verification and read isLoggedIn back after routing.
     */
    private MessageHelper session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        session = new MessageHelper(app);
    }

    /** Starts the splash with these extras, lets the delay (and any re-login) run; the screen it opens. */
    private Intent route(String... extras) {
        Intent intent = new Intent(app, SplashScreen.class);
        // Extras come as key, value pairs and need an even count: route("video_id", "3") puts one
        // extra, and route() with no arguments puts none.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildActivity(SplashScreen.class, intent).setup();
        // Moves the main looper one second ahead so the splash's delayed routing runs; without
        // this step nothing would have started yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A re-login reply can come after the looper step, so this waits until some activity is
        // queued; peek leaves it in place for the get below to take.
        TestServer.await(() -> shadowApp.peekNextStartedActivity() != null);
        return shadowApp.getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Only the target class is compared; extras and flags are asserted by callers such as
        // notificationExtrasOpenTheirScreens.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineGoesToMain() {
        TestServer.logIn("1", "demo@example.com", "demo123");
        // With no active network the splash goes to the main screen even though a sign-in is
        // stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertOpens(MainActivity.class, route());
    }

    @Test
    public void notLoggedInFirstLaunchOpensLoginOnceThenMainAsGuest() {
        // Two launches in a row give different screens, so the splash must keep a record of the
        // first visit that outlives the activity instance.
        assertOpens(Login.class, route());
        assertOpens(MainActivity.class, route());
    }

    @Test
    public void notLoggedInWithVerificationPendingOpensVerification() {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        session.editor.putBoolean(session.verificationKey, true).commit();
        assertOpens(Verification.class, route());
    }

    @Test
    public void googleLoginGoesToMain() {
        TestServer.logIn("1", "demo@example.com", "");
        // With the login type stored as google and an empty password, the splash still opens the
        // main screen.
        session.editor.putString(session.loginTypeKey, "google").commit();
        assertOpens(MainActivity.class, route());
    }

    @Test
    public void emailLoginIsSentAgainAndGoesToMain() {
        TestServer.logIn("2", "anna@example.com", "anna123");
        assertOpens(MainActivity.class, route());
        // A successful re-login leaves the MessageHelper sign-in flag set.
        assertTrue(session.prefs.getBoolean(session.isLoggedInKey, false));
    }

    @Test
    public void refusedReLoginLogsOutOfBothStoresAndOpensLogin() {
        // The stored password differs from the one the server accepts, so the re-login is refused.
        TestServer.logIn("2", "anna@example.com", "changed-elsewhere");
        assertOpens(Login.class, route());
        assertFalse(session.prefs.getBoolean(session.isLoggedInKey, true));
        // UserInfo is the second store, and it must also report signed out after the refusal.
        assertFalse(UserInfo.INSTANCE.isLoggedIn());
    }

    /** Starts the splash and lets the re-login run: its message shows and the main screen opens. */
    private void goesToMainSaying(String message) {
        assertOpens(MainActivity.class, route());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reLoginErrorReplyOrFailureShowsItsMessageAndGoesToMain() throws Exception {
        TestServer.logIn("2", "anna@example.com", "anna123");
        // Each withApi or withApiUrl call swaps the server's behaviour for its block: a status of
        // -1 shows the server's message, a body that is not JSON shows failed_try_again, and an
        // unreachable URL on port 1 shows the same. In all three cases the splash still opens
        // MainActivity.
        TestServer.withApi(request -> "{\"status\":\"-1\",\"message\":\"Logins are resting\"}",
                () -> goesToMainSaying("Logins are resting"));
        TestServer.withApi(request -> "not json", () -> goesToMainSaying(app.getString(R.string.failed_try_again)));
        TestServer.withApiUrl("http://localhost:1/api", () -> goesToMainSaying(app.getString(R.string.failed_try_again)));
    }

    @Test
    public void notificationExtrasOpenTheirScreens() {
        Intent main = route("payment_withdraw", "true");
        assertOpens(MainActivity.class, main);
        // payment_withdraw reaches MainActivity as the same string.
        assertEquals("true", main.getStringExtra("payment_withdraw"));
        assertOpens(AVStatus.class, route("user_id", "true"));
        Intent suspend = route("account_status", "true", "account_id", "42");
        assertOpens(Suspend.class, suspend);
        // Building Suspend from the routed intent checks that account_id reaches its text: with 42
        // it shows account_suspended_id formatted with 42.
        Suspend suspended = Robolectric.buildActivity(Suspend.class, suspend).setup().get();
        assertEquals(app.getString(R.string.account_suspended_id, "42"), text(suspended, R.id.textView_suspend));
        Intent video = route("video_id", "3");
        assertOpens(NotificationDetail.class, video);
        NotificationDetail detail = Robolectric.buildActivity(NotificationDetail.class, video).setup().get();
        // The title is loaded from the server, so the test waits until the view exists and holds
        // text before comparing.
        TestServer.await(() -> detail.findViewById(R.id.txtTitle) != null && text(detail, R.id.txtTitle).length() > 0);
        assertEquals("Cat jumps off the sofa", text(detail, R.id.txtTitle));
    }
}
