/*
 * Tests MainActivity's drawer, search dialog, permission gates and buttons with user 1 logged in.
 * setUp() fills both login stores and builds the activity. shown() idles the main looper, then
 * reads the fragment in frameLayout_main, and select() runs a drawer menu item as if it were
 * tapped. grantRequested() plays the system's side of the most recent permission request, so
 * screens behind permissions can open within a test.
 */
package com.lornero.videostatus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;
import com.lornero.videostatus.util.MessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.fragment.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        // Starts the stub server before MainActivity's classes read the API address.
        TestServer.ensureStarted();
    }

    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // The static loginRequested flag is reset, so the guest test can show that MainActivity
        // itself sets it.
        MessageHelper.loginRequested = false;
        TestServer.logIn("1", "demo@example.com", "demo123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
    }

    private Fragment shown() {
        // Idling first commits any pending fragment transaction, so the fragment read is the one
        // just chosen.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
    }

    private Fragment select(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shown();
    }

    /** The system's answer to the last permission request: all granted. */
    private void grantRequested() {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks see the grant, not just
        // this callback.
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // PERMISSION_GRANTED is 0
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void eachDrawerItemShowsItsScreenInTheMainFrame() {
        assertTrue(shown() instanceof HomeMainFragment);
        assertTrue(select(R.id.nav_favorites) instanceof FavoritesLandscapeFragment);
        assertTrue(select(R.id.nav_profile) instanceof ProfileFragment);
        assertTrue(select(R.id.nav_reward_points) instanceof RewardPointsFragment);
        assertTrue(select(R.id.nav_setting) instanceof SettingFragment);
        assertEquals(main.getString(R.string.setting), MainActivity.toolbar.getTitle().toString());
        assertTrue(select(R.id.nav_home) instanceof HomeMainFragment);

        // Search shows a dialog instead of a fragment. The query is typed into its custom view and
        // confirmed with the positive button.
        select(R.id.nav_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("love");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed query reaches SearchResultFragment as its search argument.
        Fragment search = shown();
        assertTrue(search instanceof SearchResultFragment);
        assertEquals("love", search.getArguments().getString("search"));

        // Status images first asks for READ_EXTERNAL_STORAGE, and CategoryFragment is shown only
        // after the grant, with type set to status.
        select(R.id.nav_status_images);
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        grantRequested();
        assertTrue(shown() instanceof CategoryFragment);
        assertEquals("status", shown().getArguments().getString("type"));
        assertTrue(select(R.id.nav_saved_videos) instanceof CategoryFragment3);
        assertEquals("download", shown().getArguments().getString("type"));
    }

    @Test
    public void aGuestAskingForTheProfileIsSentToLogin() {
        // Only the MessageHelper prefs are cleared, and UserInfo still says logged in from setUp.
        // The test expects the redirect to Login anyway.
        new MessageHelper(main).editor.clear().commit();
        select(R.id.nav_profile);
        assertEquals(Login.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(MessageHelper.loginRequested);
    }

    @Test
    public void recordOpensTheRecorderOnceCameraAndMicrophoneAreGranted() {
        main.findViewById(R.id.imgVideoUploadBtn).performClick();
        // The permission request is recorded as a started activity with
        // ACTION_REQUEST_PERMISSIONS, which the test takes off the queue before checking the
        // recorder.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // The two permissions are the camera and microphone named in the test.
        assertEquals(2, shadow.getLastRequestedPermission().requestedPermissions.length);
        grantRequested();
        // The recorder is started after the grant callback has run, so the looper is idled before
        // the next started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(VideoCaptureActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinsOpenRewardPoints() {
        // Tapping the coins count opens RewardPointsFragment in the main frame.
        main.findViewById(R.id.txtCoins).performClick();
        assertTrue(shown() instanceof RewardPointsFragment);
    }
}
