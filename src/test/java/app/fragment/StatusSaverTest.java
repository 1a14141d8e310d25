/*
 * Writes files into the status and downloads folders, opens the status list from the drawer,
 * follows a status into StatusDetail, saves it, and checks the downloads list and
 * DownloadStatusDetail. setUp grants storage permissions and empties both folders before building
 * MainScreen, so each test sees only the files it writes. statusSaver runs the same flow for
 * images and videos; tap clicks a row and builds the activity from the intent it recorded.
 */
package app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.DownloadStatusDetail;
import com.lornero.videostatus.activity.StatusDetail;
import com.lornero.videostatus.util.ApiConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The status saver: the status folder's files (images in CategoryFragment, videos in
 * CategoryFragment3) open in StatusDetail at their position; saving one copies it into the
 * downloads folder, whose open list refreshes and opens DownloadStatusDetail.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    static {
        TestServer.ensureStarted();
    }

    private MainScreen screen;
    private final File statusFolder = new File(Environment.getExternalStorageDirectory(), ApiConstants.statusFolder);
    private final File downloadFolder = new File(ApiConstants.downloadFolder);

    @Before
    public void setUp() {
        // Permissions are granted before the screen is built so the lists can read the folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clear(statusFolder);
        clear(downloadFolder);
        screen = new MainScreen();
    }

    private static void clear(File dir) {
        // listFiles gives null for a folder that does not exist or for a plain file, so the loop
        // is skipped then.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Children are cleared before the delete, since a folder must be empty to be deleted;
            // the top folder itself is kept.
            clear(files[i]);
            files[i].delete();
        }
    }

    private static void put(File dir, String... names) throws Exception {
        for (String name : names) {
            File file = new File(dir, name);
            // Creates parent folders, needed for names such as "sub/c.jpg".
            file.getParentFile().mkdirs();
            // Each file holds its own name, so comparing bytes later shows the right file was
            // copied.
            Files.write(file.toPath(), name.getBytes());
        }
    }

    private RecyclerView open(int navItem) {
        screen.open(navItem);
        return screen.top().getView().findViewById(R.id.recyclerView_category);
    }

    /** Taps a row of the list and starts the activity it asks for, as the system would. */
    private Activity tap(RecyclerView list, int position, Class<?> expected, String type) {
        MainScreen.row(list, position).findViewById(R.id.imageView_ss_adapter).performClick();
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        // A default of -1 makes a missing position extra fail the check.
        assertEquals(position, intent.getIntExtra("position", -1));
        return Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
    }

    private void statusSaver(int statusNav, int savedNav, String type, String saved, String other, String... statuses)
            throws Exception {
        put(statusFolder, statuses);
        // The file of the other type and note.txt are written too; the count below equals only the
        // statuses, so neither is listed, while the file in sub is.
        put(statusFolder, other, "note.txt");
        put(downloadFolder, saved);
        RecyclerView statusList = open(statusNav);
        assertEquals(statuses.length, statusList.getAdapter().getItemCount());
        Activity detail = tap(statusList, 1, StatusDetail.class, type);
        assertEquals(1, ((ViewPager2) detail.findViewById(R.id.viewpager_status_detail)).getCurrentItem());
        // Position 1 is shown counted from 1, out of 3 statuses: "2 / 3".
        assertEquals("2 / " + statuses.length, detail.getTitle().toString());

        RecyclerView savedList = open(savedNav); // the downloads list is open while the status is saved
        // Only the earlier saved file is listed before saving.
        assertEquals(1, savedList.getChildCount());
        // The file at index 1 of the app's status list is the one the detail screen shows, and so
        // the one saved.
        File shown = (type.equals("image") ? ApiConstants.statusImages : ApiConstants.statusVideos).get(1);
        detail.findViewById(R.id.ll_download_sd).performClick();
        assertArrayEquals(Files.readAllBytes(shown.toPath()),
                Files.readAllBytes(new File(downloadFolder, shown.getName()).toPath()));
        assertTrue(savedList.hasPendingAdapterUpdates()); // told by the event
        MainScreen.idle();
        // Idling applies the pending update: the old file and the new copy.
        assertEquals(2, savedList.getChildCount());

        Activity downloadDetail = tap(savedList, 0, DownloadStatusDetail.class, type);
        // The download button is hidden for a file that is already in the downloads.
        assertEquals(View.GONE, downloadDetail.findViewById(R.id.ll_download_sd).getVisibility());
        // Row 0 of the two saved files shows as "1 / 2".
        assertEquals("1 / 2", downloadDetail.getTitle().toString());
    }

    @Test
    public void statusImagesOpenSaveAndShowInTheDownloads() throws Exception {
        statusSaver(R.id.nav_status_images, R.id.nav_saved_images, "image", "old.jpg", "d.mp4", "a.jpg", "b.jpg", "sub/c.jpg");
    }

    @Test
    public void statusVideosOpenSaveAndShowInTheDownloads() throws Exception {
        statusSaver(R.id.nav_status_videos, R.id.nav_saved_videos, "video", "old.mp4", "d.jpg", "a.mp4", "b.gif", "sub/c.mp4");
    }
}
