/*
 * Drives the sound list's add dialog end to end against the shared TestServer. setUp puts a music
 * file in the media store, gives Robolectric's media player and metadata retriever a 12-second
 * duration for it, logs a user in and opens the picker. open() then taps the first row's options
 * button and picks up the fragment tagged "add_sound". The tests cover play and pause, choosing a
 * category and adding, after which the server holds a reward row titled with the file name. They
 * also cover the duration and empty-file checks that keep the dialog open, and network failures
 * simulated by routing every connection through an unreachable SOCKS proxy.
 */
package com.lornero.videostatus.soundlists;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.util.MessageHelper;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Collections;
import java.util.List;

/** Add a sound from the sound list to the server's sounds. */
@RunWith(RobolectricTestRunner.class)
public class AddSoundFragmentTest {
    static {
        // The static block starts the server once per class load, before any test or setUp runs.
        TestServer.ensureStarted();
    }

    private File sound;
    private String userId;
    private SoundPickerActivity picker;
    private AddSoundFragment dialog;

    @Before
    public void setUp() throws Exception {
        sound = SoundPickerActivityTest.addMusic();
        // MediaInfo takes a duration of 12000 ms and a preparation delay of 0, so playback can
        // start without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(sound)),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        // 12000 ms lies between the rejected 4999 and 30001 tried in the duration test, so this
        // file passes the duration check.
        duration("12000");
        userId = TestServer.loggedInUser();
        picker = SoundPickerActivityTest.openPicker(new Intent());
    }

    // "Add" on the sound's row
    private void open() {
        ((ListView) picker.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.row_options_button).performClick();
        // Running the main looper lets the fragment transaction commit, so the lookup by tag finds
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AddSoundFragment) picker.getSupportFragmentManager().findFragmentByTag("add_sound");
    }

    private void duration(String ms) {
        // Later calls replace the duration for the same data source, and passing null leaves the
        // file with no duration at all.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(sound)),
                METADATA_KEY_DURATION, ms);
    }

    private View view(int id) {
        return dialog.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void awaitSections() {
        // The progress view goes away once the section request ends, whether it loaded or failed,
        // so the tests can go on either way.
        TestServer.await(() -> view(R.id.progress).getVisibility() == View.GONE);
    }

    private void pickCategory(String name) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container whose first child is
        // the list.
        ListView items = menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
        for (int i = 0; i < items.getCount(); i++) {
            // Every item whose text matches is clicked; there is no break, so a duplicate name
            // would be clicked twice.
            if (items.getAdapter().getItem(i).toString().equals(name)) items.performItemClick(null, i, i);
        }
    }

    private void assertAddSays(String expected) {
        // Clearing toasts first makes the wait below end on the toast from this click, not an
        // older one.
        ShadowToast.reset();
        view(R.id.btnAdd).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoundIsPlayedFiledUnderACategoryAndAddedToTheServer() throws Exception {
        open();
        view(R.id.btnPlayPause).performClick();
        assertEquals(picker.getString(R.string.pause), text(R.id.btnPlayPause));
        view(R.id.btnPlayPause).performClick();
        assertEquals(picker.getString(R.string.play), text(R.id.btnPlayPause));
        awaitSections();
        // the server's sections come in last first
        assertEquals("Sound effects", text(R.id.tvCategory));
        view(R.id.tvCategory).performClick();
        pickCategory("Pop");
        assertEquals("Pop", text(R.id.tvCategory));

        // A one-element array lets the anonymous observer change the count.
        int[] listReloads = {0};
        ((ListView) picker.findViewById(R.id.listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listReloads[0]++;
            }
        });
        // Resetting the static flag makes the next assertion prove that this add set it.
        MessageHelper.isUploadDone = false;
        assertAddSays("Sound Added");
        assertTrue(MessageHelper.isUploadDone);
        // A change on the picker's list adapter shows the list was reloaded after the add.
        TestServer.await(() -> listReloads[0] > 0);
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("add_sound"));
        // The table and field names are spelled as the server spells them.
        JSONArray earned = TestServer.first("user_rewads_point", "user_id", userId).getJSONArray("user_rewads_point");
        assertEquals(sound.getName(), earned.getJSONObject(0).getString("video_title"));
    }

    @Test
    public void theChecksStopAnEmptyOrTooShortOrTooLongOrUntimedSound() throws Exception {
        open();
        awaitSections();
        // 4999 and 30001 sit just outside the range that the 12000 from setUp falls in, and null
        // means the file has no duration.
        for (String ms : new String[] {"4999", "30001", null}) {
            duration(ms);
            assertAddSays(picker.getString(R.string.sound_duration_not_valid));
        }
        // Emptying the file fails a different check, which has its own message.
        Files.write(sound.toPath(), new byte[0]);
        assertAddSays(picker.getString(R.string.sound_file_not_valid));
        // After every rejected add the dialog is still showing.
        assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("add_sound"));
    }

    @Test
    public void aNetworkFailureTellsTheUserInsteadOfCrashing() throws Exception {
        // The default selector is kept so it can be restored in finally.
        ProxySelector direct = ProxySelector.getDefault();
        // every connection goes through a proxy that is not there
        ProxySelector offline = new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Nothing listens on port 1, so every connection made through this proxy fails.
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
        try {
            ProxySelector.setDefault(offline);
            open();
            awaitSections();
            // The failed section load is reported in a toast instead of throwing.
            assertEquals(picker.getString(R.string.failed_try_again), ShadowToast.getTextOfLatestToast());
            // With no sections loaded no category is chosen, so adding is refused before any
            // request is sent.
            assertAddSays(picker.getString(R.string.please_select_category));

            ProxySelector.setDefault(direct);
            // Tapping the category again reloads the sections, now over the direct route.
            view(R.id.tvCategory).performClick();
            awaitSections();
            pickCategory("Classical");
            // Offline again only for the add request, so the add itself is what fails.
            ProxySelector.setDefault(offline);
            assertAddSays("Failed to add Sound");
            assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("add_sound"));
            // the server refuses a user it does not know
            ProxySelector.setDefault(direct);
            TestServer.logIn("0", "nobody@example.com", "");
            assertAddSays("Failed to add Sound");
            assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("add_sound"));
        } finally {
            // Restoring in finally keeps the unreachable proxy from leaking into other tests,
            // because the selector is JVM-wide.
            ProxySelector.setDefault(direct);
        }
    }
}
