/*
 * Tests AllComment, the screen that lists a video's comments and posts new ones. open() starts it
 * for a video id and keeps it in screen, and the helpers read its list, the first row and the
 * comment field. Expected values come from TestServer.call to the same server the app uses, so the
 * checks follow whatever data the server holds. Login state is set per test, because the send
 * button behaves differently for guests, empty input and no network.
 */
package com.lornero.videostatus.activity;

import static com.lornero.videostatus.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.MessageHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fragment.MainScreen;

/** A video's comments (get_all_comment) and posting one (user_video_comment), as AllComment does them. */
@RunWith(RobolectricTestRunner.class)
public class AllCommentTest {
    static {
        // Starts the stub server before AllComment's classes read the API address.
        TestServer.ensureStarted();
    }

    private AllComment screen;

    /**
     * setup() runs through resume, so the comment fetch for videoId has already been sent when
     * open() returns.
     */
    private void open(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllComment.class).putExtra("videoId", videoId);
        screen = Robolectric.buildActivity(AllComment.class, intent).setup().get();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recyclerView_all_comment);
    }

    /**
     * Reads a text view from the list's first row, which is where the newest posted comment is
     * expected.
     */
    private String rowText(int viewId) {
        return ((TextView) MainScreen.row(list(), 0).findViewById(viewId)).getText().toString();
    }

    private EditText input() {
        return screen.findViewById(R.id.EditText_comment_allComment);
    }

    @Test
    public void listsTheVideosComments() throws Exception {
        // The server's own reply for video 3 sets the expected count and first row, so the test
        // does not depend on fixed seed data.
        JSONArray comments = call("get_all_comment", "video_id", "3").getJSONArray("data");
        open("3");
        TestServer.await(() -> list().getAdapter() != null);
        assertEquals(comments.length(), list().getAdapter().getItemCount());
        assertEquals(comments.getJSONObject(0).getString("comment_text"), rowText(R.id.textView_comment_adapter));
        assertEquals(comments.getJSONObject(0).getString("user_name"), rowText(R.id.textView_userName_comment_adapter));
        // The no-comment label stays hidden when the list has entries.
        assertEquals(View.GONE, screen.findViewById(R.id.textView_noComment_all_Comment).getVisibility());
    }

    @Test
    public void noCommentsAndErrorRepliesAreSaid() throws Exception {
        // A video uploaded just now has no comments, so the label must become visible.
        open(TestServer.upload(TestServer.newUser(), "clip", "Landscape", "1"));
        TestServer.await(() -> screen.findViewById(R.id.textView_noComment_all_Comment).getVisibility() == View.VISIBLE);

        // The server's reply for video id 0 carries a message, and the app is expected to toast
        // exactly that text.
        String error = call("get_all_comment", "video_id", "0").getString("message");
        open("0");
        TestServer.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutPosterLogsInThenTheCommentGoesOnTop() throws Exception {
        // Both flags are reset: UserInfo marks the guest, and loginRequested is static, so it can
        // carry over from an earlier test.
        UserInfo.INSTANCE.setLoggedIn(false);
        MessageHelper.loginRequested = false;
        open("1");
        TestServer.await(() -> list().getAdapter() != null);
        // A guest's send tap opens Login and sets loginRequested instead of posting.
        screen.findViewById(R.id.ivSend).performClick();
        assertTrue(MessageHelper.loginRequested);
        Intent loginIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Login.class.getName(), loginIntent.getComponent().getClassName());

        // Login is built from the intent AllComment started, because Robolectric does not start
        // it.
        Login login = Robolectric.buildActivity(Login.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.editText_email_login_activity)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.editText_password_login_activity)).setText("demo123");
        login.findViewById(R.id.button_login_activity).performClick();
        TestServer.await(login::isFinishing);
        // Because loginRequested was set, Login clears it and finishes without starting another
        // activity, which returns the user to the comments.
        assertFalse(MessageHelper.loginRequested);
        assertNull(shadowOf(login).getNextStartedActivity());

        // The nanoTime suffix makes the text unique, so an older comment with the same words
        // cannot match.
        String text = "Lovely light " + System.nanoTime();
        input().setText(text);
        screen.findViewById(R.id.ivSend).performClick();
        // The field is cleared only after the post succeeds, so an empty field means the reply has
        // arrived.
        TestServer.await(() -> input().getText().length() == 0);
        // The new comment appears in row 0 and also comes first in the server's list for video 1.
        assertEquals(text, rowText(R.id.textView_comment_adapter));
        assertEquals(text, TestServer.first("get_all_comment", "video_id", "1").getString("comment_text"));
    }

    @Test
    public void emptyOrOfflineCommentIsNotSent() {
        // The user is logged in first, so the send taps below reach the input and network checks
        // instead of Login.
        TestServer.logIn("1", "demo@example.com", "demo123");
        open("1");
        screen.findViewById(R.id.ivSend).performClick();
        // With an empty field nothing is sent, and the field shows please_enter_comment as its
        // error.
        assertEquals(screen.getString(R.string.please_enter_comment), input().getError().toString());

        input().setText("offline words");
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.ivSend).performClick();
        assertEquals(screen.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        // The text is kept after the offline refusal, so the user can send it again.
        assertEquals("offline words", input().getText().toString());
    }
}
