/*
 * Tests the edit form reached from the user's own profile. It covers field validation, the save
 * button coming back after a failed request, saved values appearing on the profile, and a picked
 * image being uploaded. setUp logs in a fresh user, opens the profile from the drawer and waits
 * for the name "Fresh User". It then taps the profile's follow button, which on one's own profile
 * opens the edit form. Every helper reads whichever fragment fills the main frame, so they follow
 * the switch from profile to form and back.
 */
package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The user's own profile from the drawer, and its edit form opened with the edit button. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {
    static {
        TestServer.ensureStarted();
    }

    private MainActivity main;
    private String userId;

    @Before
    public void setUp() throws Exception {
        userId = TestServer.loggedInUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The profile fills from the server, so the button tap must wait until the name is shown.
        awaitProfileShowing("Fresh User");
        main.findViewById(R.id.button_follow_pro).performClick();
        // Runs the pending fragment transaction, so shown() is the edit form when each test
        // starts.
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    private void awaitProfileShowing(String name) {
        TestServer.await(() -> shown() instanceof ProfileFragment && shown().getView() != null
                && name.equals(((TextView) shown().getView().findViewById(R.id.textView_name_pro)).getText().toString()));
    }

    private EditText field(int id) {
        return shown().getView().findViewById(id);
    }

    private void save() {
        shown().getView().findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void eachInvalidFieldGetsItsError() {
        assertTrue(shown() instanceof EditProfileFragment);
        assertEquals("Fresh User", field(R.id.editText_name_editPro).getText().toString());
        // Each row holds a field id, a bad value and the error string expected on that field.
        Object[][] cases = {{R.id.editText_name_editPro, "", R.string.please_enter_name},
                {R.id.editText_user_name_editPro, "two words", R.string.please_enter_valid_user_name},
                {R.id.editText_email_editPro, "not-an-email", R.string.please_enter_email}};
        for (Object[] c : cases) {
            EditText edit = field((Integer) c[0]);
            String before = edit.getText().toString();
            edit.setText((String) c[1]);
            save();
            assertEquals(main.getString((Integer) c[2]), edit.getError().toString());
            // Restoring the old value leaves only one invalid field in play for the next case.
            edit.setText(before);
        }
        // A password with an empty confirmation is reported on the confirmation field, not on the
        // password field.
        field(R.id.editText_password_editPro).setText("secret1");
        save();
        assertEquals(main.getString(R.string.password_not_match), field(R.id.editText_confirm_pass_editPro).getError().toString());
    }

    @Test
    public void aFailedSaveGivesTheButtonBack() throws Exception {
        // Inside this block the API address is swapped for one where the save request fails, and
        // it is restored afterwards.
        TestServer.withApiUrl("http://localhost:1/api", () -> {
            save();
            TestServer.await(() -> main.getString(R.string.failed_try_again).equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure toast, the save button must be enabled again so the user can retry.
        assertTrue(shown().getView().findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void savedValuesShowOnTheProfile() {
        field(R.id.editText_name_editPro).setText("Renamed User");
        field(R.id.editText_user_name_editPro).setText("renamed");
        save();
        awaitProfileShowing("Renamed User");
    }

    @Test
    public void aPickedImageIsUploadedWithTheProfile() throws Exception {
        String oldImage = TestServer.first("user_profile", "user_id", userId).getString("user_image");
        File png = new File(main.getCacheDir(), "face.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Grants the storage permission before the tap, so the image tap starts the picker that
        // the next lines read.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity shadow = shadowOf(main);
        shown().getView().findViewById(R.id.imageView_user_editPro).performClick();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // Answers the picker as if the user had chosen the file written to the cache.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        field(R.id.editText_name_editPro).setText("Pictured User");
        save();
        awaitProfileShowing("Pictured User");
        String newImage = TestServer.first("user_profile", "user_id", userId).getString("user_image");
        // The server's user_image must change and end with the picked file's name.
        assertTrue(!newImage.equals(oldImage) && newImage.endsWith("face.png"));
    }
}
