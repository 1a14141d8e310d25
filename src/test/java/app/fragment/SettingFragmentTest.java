/*
 * Builds MainActivity and opens the settings screen from the drawer before each test, then checks
 * each settings item. open taps an item and waits for the activity it starts, and start checks
 * that intent's target class before building that activity with it, so tests follow a tap the way
 * the system would. session gives the MessageHelper preferences that the tests read alongside
 * UserInfo. The tests cover the cache size and clear, the notification switch, language choice,
 * share, rate and more-apps intents, info pages, account verification and logout.
 */
package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.*;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.MessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings screen in the main screen, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    static {
        TestServer.ensureStarted();
    }

    private MainActivity main;
    private ShadowActivity shadow;
    private MessageHelper session;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
        session = new MessageHelper(main);
        // Every test starts with the settings screen already in the container.
        openSettings();
    }

    private void openSettings() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        ShadowLooper.idleMainLooper();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the item; the screen or intent it starts. */
    private Intent open(int id) {
        main.findViewById(id).performClick();
        // peek leaves the recorded intent in place while waiting; get then removes it, so the next
        // open sees only a later start.
        TestServer.await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails early if the tapped item started a screen other than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void cacheSizeIsShownAndClearEmptiesTheCache() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(main.getExternalCacheDir(), "video.mp4"), "rw")) {
            // 1536 × 1024 bytes is 1.5 × 1024 × 1024, which the screen shows as "Size 1.5 MB".
            file.setLength(1536 * 1024);
        }
        // Reopened so the size is measured after the file exists.
        openSettings();
        assertEquals("Size 1.5 MB", text(main, R.id.textView_size_setting));
        main.findViewById(R.id.imageView_clear_setting).performClick();
        assertEquals("Size 0.0 MB", text(main, R.id.textView_size_setting));
        // Clearing removes the file itself, not just the shown size.
        assertEquals(0, main.getExternalCacheDir().list().length);
        assertEquals(main.getString(R.string.locally_cached_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchIsStoredInBothStores() {
        // Set to true first so the switch starts checked whatever an earlier test left behind.
        UserInfo.INSTANCE.setNotificationEnabled(true);
        SwitchCompat notifications = main.findViewById(R.id.switch_setting);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The default of true means a false here can only come from a stored false.
        assertFalse(session.prefs.getBoolean(session.keyNotification, true));
        assertFalse(UserInfo.INSTANCE.isNotificationEnabled());
        // Reopening rebuilds the switch from storage, proving the value persists beyond the tap.
        openSettings();
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_setting)).isChecked());
    }

    @Test
    public void languageChoiceIsStoredInUserInfo() {
        // Starts from "en" so choosing Hindi is a change the asserts can see.
        UserInfo.INSTANCE.setCurrentLanguage("en");
        LanguageSelection page = start(LanguageSelection.class, open(R.id.txtLanguage));
        page.findViewById(R.id.txtHindi).performClick();
        assertEquals("hi", UserInfo.INSTANCE.getCurrentLanguage());
        assertTrue(UserInfo.INSTANCE.isLanguageSelected());
        // The language page closes itself once a choice is made.
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirIntents() {
        // The share intent comes wrapped in a chooser, so the real ACTION_SEND is its
        // EXTRA_INTENT.
        Intent send = open(R.id.textView_shareApp_setting).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the store-link ending of the share text is checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lornero.videostatus"));
        assertEquals("market://details?id=com.lornero.videostatus", open(R.id.textView_rateApp_setting).getDataString());
        assertEquals(main.getString(R.string.play_more_app), open(R.id.textView_moreApp_setting).getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void infoPagesOpenWithTheirText() {
        // The three arrays run in parallel: the same index gives an item, its text and the screen
        // it opens.
        int[] items = {R.id.textView_aboutUs_setting, R.id.textView_privacy_policy_setting,
                R.id.textView_contactUs_setting, R.id.textView_faq_setting};
        int[] texts = {R.string.about_us_text, R.string.privacy_policy_text, R.string.contact_us_text, R.string.faq_text};
        Class<?>[] screens = {AboutUs.class, PrivacyPolice.class, ContactUs.class, Faq.class};
        for (int i = 0; i < items.length; i++) {
            // The cast from Class<?> is unchecked, hence the suppression on the method.
            Activity page = start((Class<Activity>) screens[i], open(items[i]));
            // Each info page's content holds a scroll container whose first child is the text view
            // checked.
            ViewGroup scroll = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(main.getString(texts[i]), ((TextView) scroll.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void verificationStatusOpensTheRequestFormThenThePendingStatus() throws Exception {
        // Logged out, the tap only shows a toast and starts nothing.
        main.findViewById(R.id.textView_verification_setting).performClick();
        assertEquals(main.getString(R.string.you_have_not_login), ShadowToast.getTextOfLatestToast());

        TestServer.loggedInUser();
        // Logged in with no request yet, the item opens the request form.
        AccountVerification form = start(AccountVerification.class, open(R.id.textView_verification_setting));
        ((TextView) form.findViewById(R.id.editText_full_name_av)).setText("Fresh User");
        ((TextView) form.findViewById(R.id.editText_msg_av)).setText("Please verify me");
        form.findViewById(R.id.button_av).performClick();
        // The form finishes once the request is sent.
        TestServer.await(form::isFinishing);

        // After the request, the same item opens the status screen, whose message arrives from the
        // server.
        AVStatus status = start(AVStatus.class, open(R.id.textView_verification_setting));
        TestServer.await(() -> !text(status, R.id.textView_statusMsg_avs).isEmpty());
        assertEquals(main.getString(R.string.av_status_pending), text(status, R.id.textView_statusMsg_avs));
    }

    /** Logout leaves both stores logged out, the session keys gone, and Login open over a closed task. */
    private void assertLogoutFor(String loginType) {
        TestServer.logIn("1", "demo@example.com", "demo123");
        // The login type is written before logout so each test drives its own logout branch.
        session.editor.putString(session.loginTypeKey, loginType).commit();
        start(Login.class, open(R.id.textView_logout));
        // The default of true means false here proves a stored logged-out flag.
        assertFalse(session.prefs.getBoolean(session.isLoggedInKey, true));
        assertFalse(session.prefs.contains(session.userIdKey));
        assertFalse(UserInfo.INSTANCE.isLoggedIn());
        // MainActivity finishing leaves Login as the only screen open.
        assertTrue(main.isFinishing());
    }

    @Test
    public void emailLogoutClearsBothStores() {
        assertLogoutFor("normal");
    }

    @Test
    public void googleLogoutClearsBothStoresOnceSignedOut() {
        assertLogoutFor("google");
    }
}
