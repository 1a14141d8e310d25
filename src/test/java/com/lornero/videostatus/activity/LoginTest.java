/*
 * Tests the Login screen's e-mail and Google sign-in against the stub server. setUp() clears both
 * login stores and builds a fresh Login. signIn() fills the two fields and taps the button, and
 * assertLoggedIn() checks that the MessageHelper prefs and UserInfo both hold the user the server
 * returned. Success ends with Login finishing, failure with a toast, and what happens next depends
 * on the static loginRequested flag.
 */
package com.lornero.videostatus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.MessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static {
        // Starts the stub server before Login's classes read the API address.
        TestServer.ensureStarted();
    }

    private Login login;
    private ShadowActivity shadow;
    private MessageHelper session;
    private EditText email, password;

    @Before
    public void setUp() {
        // loginRequested is static and outlives each test, so it is reset before every test.
        MessageHelper.loginRequested = false;
        UserInfo.INSTANCE.setLoggedIn(false);
        login = Robolectric.buildActivity(Login.class).setup().get();
        shadow = shadowOf(login);
        // A MessageHelper built on the activity reads the same preferences the app writes, so the
        // test can check what sign-in stored.
        session = new MessageHelper(login);
        email = login.findViewById(R.id.editText_email_login_activity);
        password = login.findViewById(R.id.editText_password_login_activity);
    }

    private void signIn(String mail, String pass) {
        email.setText(mail);
        password.setText(pass);
        login.findViewById(R.id.button_login_activity).performClick();
    }

    /** Both login stores hold the user the server answered with. */
    private void assertLoggedIn(String userId, String type, String mail) {
        // Each field is checked separately, so a half-written login fails on the first missing
        // value.
        assertTrue(session.prefs.getBoolean(session.isLoggedInKey, false));
        assertEquals(userId, session.prefs.getString(session.userIdKey, null));
        assertEquals(type, session.prefs.getString(session.loginTypeKey, null));
        assertEquals(mail, session.prefs.getString(session.emailKey, null));
        // The stored user image has to be a URL starting with http.
        assertTrue(session.prefs.getString(session.keyUserImage, "").startsWith("http"));
        assertTrue(UserInfo.INSTANCE.isLoggedIn());
        assertEquals(userId, UserInfo.INSTANCE.getProfileId());
    }

    @Test
    public void emailSignInKeepsTheUserInBothStoresAndOpensMain() {
        signIn("demo@example.com", "demo123");
        // Login finishes only when sign-in succeeds, so waiting for isFinishing waits for the
        // server's reply to be handled.
        TestServer.await(login::isFinishing);
        assertLoggedIn("1", "normal", "demo@example.com");
        // Only the e-mail path stores the password, so only this test checks it.
        assertEquals("demo123", session.prefs.getString(session.passwordKey, null));
        // With no caller waiting, a successful sign-in starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallerThatAskedForTheLoginGetsTheUserBack() {
        // When a caller set loginRequested, Login is expected to finish without starting
        // MainActivity and to clear the flag.
        MessageHelper.loginRequested = true;
        signIn("anna@example.com", "anna123");
        TestServer.await(login::isFinishing);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(MessageHelper.loginRequested);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        signIn("demo@example.com", "nope");
        // The test waits for any toast, then checks that its text is the server's message.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(session.prefs.getBoolean(session.isLoggedInKey, false));
        // A refused sign-in leaves Login open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldGetsItsError() {
        // The empty e-mail is caught before any request. The second call sets a valid e-mail, so
        // its error is cleared while the password gets its own error.
        signIn("", "demo123");
        assertEquals(login.getString(R.string.please_enter_email), email.getError().toString());
        signIn("demo@example.com", "");
        assertEquals(login.getString(R.string.please_enter_password), password.getError().toString());
        assertNull(email.getError());
    }

    @Test
    public void googleAccountFromTheSignInResultIsSentAsTypeGoogle() {
        login.findViewById(R.id.linearLayout_google_login).performClick();
        // The Google button starts an activity for a result. Its recorded intent carries the
        // request code that receiveResult sends back below.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        String mail = "g" + System.nanoTime() + "@example.com";
        // The account goes in the result under googleSignInAccount. The e-mail is new on each run,
        // so the server creates a new user.
        Intent result = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account(mail, "com.google")));
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, result);
        TestServer.await(login::isFinishing);
        String newUser = session.prefs.getString(session.userIdKey, "0");
        // The stored id must parse as an integer of at least 1000. A value that is not a number
        // fails here with NumberFormatException.
        assertTrue(Integer.parseInt(newUser) >= 1000);
        assertLoggedIn(newUser, "google", mail);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledGoogleSignInShowsTheFailure() {
        login.findViewById(R.id.linearLayout_google_login).performClick();
        // A cancelled result shows the failure toast at once, with no server call, so the test
        // does not wait.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(login.getString(R.string.failed_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(session.prefs.getBoolean(session.isLoggedInKey, false));
    }
}
