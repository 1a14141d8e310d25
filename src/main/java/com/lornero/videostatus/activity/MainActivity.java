package com.lornero.videostatus.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.MessageHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.fragment.CategoryFragment;
import app.fragment.CategoryFragment3;
import app.fragment.FavoritesLandscapeFragment;
import app.fragment.HomeMainFragment;
import app.fragment.ProfileFragment;
import app.fragment.RewardPointsFragment;
import app.fragment.SearchResultFragment;
import app.fragment.SettingFragment;

/**
 * The main screen: a toolbar, the container frameLayout_main that every top-level screen and the
 * detail screens go into, and a drawer that leads to each top-level screen. It starts on home, or
 * on the reward points when opened with payment_withdraw "true".
 */
public class MainActivity extends AppCompatActivity {

    /** The main screen's toolbar; the fragments put their titles on it. */
    public static Toolbar toolbar;

    private static final int REQUEST_STORAGE = 102;

    private DrawerLayout drawerLayout;
    private MessageHelper messageHelper;
    /** The status saver screen waiting for the storage permission answer. */
    private int pendingScreen;
    private CharSequence pendingTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messageHelper = new MessageHelper(this);

        toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            return openScreen(item.getItemId(), item.getTitle());
        });

        if (savedInstanceState == null) {
            if ("true".equals(getIntent().getStringExtra("payment_withdraw"))) {
                openRewardPoints();
            } else {
                showScreen(new HomeMainFragment(), getResources().getString(R.string.nav_home));
            }
        }
    }

    /** The drawer header: the app's name and who is signed in, or "Guest". */
    private void showUserInHeader(View header) {
        TextView nameText = header.findViewById(R.id.textView_name_nav);
        TextView subNameText = header.findViewById(R.id.textView_subName_nav);
        nameText.setText(getResources().getString(R.string.app_name));
        if (messageHelper.prefs.getBoolean(messageHelper.isLoggedInKey, false)) {
            subNameText.setText(messageHelper.prefs.getString(messageHelper.emailKey, ""));
        } else {
            subNameText.setText(getResources().getString(R.string.guest));
        }
    }

    /** Opens the top-level screen of a drawer item; returns whether it was one. */
    private boolean openScreen(int itemId, CharSequence title) {
        if (itemId == R.id.nav_home) {
            showScreen(new HomeMainFragment(), title.toString());
        } else if (itemId == R.id.nav_search) {
            openSearch();
        } else if (itemId == R.id.nav_favorites) {
            Fragment fragment = new FavoritesLandscapeFragment();
            Bundle args = new Bundle();
            args.putString("typeLayout", "Portrait");
            fragment.setArguments(args);
            showScreen(fragment, title.toString());
        } else if (itemId == R.id.nav_status_images || itemId == R.id.nav_status_videos
                || itemId == R.id.nav_saved_images || itemId == R.id.nav_saved_videos) {
            openStatusSaver(itemId, title);
        } else if (itemId == R.id.nav_profile) {
            openProfile();
        } else if (itemId == R.id.nav_reward_points) {
            openRewardPoints();
        } else if (itemId == R.id.nav_setting) {
            showScreen(new SettingFragment(), title.toString());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Puts a top-level screen in the container under its title, dropping the detail screens opened
     * over the last one.
     */
    private void showScreen(Fragment fragment, String title) {
        toolbar.setTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.frameLayout_main, fragment, title)
                .commit();
    }

    /** Asks for the words to look for, then shows the search results. */
    private void openSearch() {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(getResources().getString(R.string.search_hint));
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.nav_search))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.nav_search), (dialog, which) -> {
                    String searchText = input.getText().toString().trim();
                    Fragment fragment = new SearchResultFragment();
                    Bundle args = new Bundle();
                    args.putString("search", searchText);
                    args.putString("typeLayout", "Portrait");
                    fragment.setArguments(args);
                    showScreen(fragment, searchText);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The status saver reads the device's folders, so it waits for the storage permission. */
    private void openStatusSaver(int itemId, CharSequence title) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingScreen = itemId;
            pendingTitle = title;
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_STORAGE);
            return;
        }
        // Images are listed by CategoryFragment, videos by CategoryFragment3; "status" reads the
        // messenger's status folder, any other type the app's download folder.
        Fragment fragment = itemId == R.id.nav_status_images || itemId == R.id.nav_saved_images
                ? new CategoryFragment() : new CategoryFragment3();
        Bundle args = new Bundle();
        args.putString("type", itemId == R.id.nav_status_images || itemId == R.id.nav_status_videos
                ? "status" : "download");
        fragment.setArguments(args);
        showScreen(fragment, title.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && pendingScreen != 0) {
            int itemId = pendingScreen;
            pendingScreen = 0;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openStatusSaver(itemId, pendingTitle);
            } else {
                messageHelper.showMessage(getResources().getString(R.string.storage_permission));
            }
        }
    }

    /** The signed-in user's own profile; a guest is sent to sign in and comes back here. */
    private void openProfile() {
        if (messageHelper.prefs.getBoolean(messageHelper.isLoggedInKey, false)) {
            Fragment fragment = new ProfileFragment();
            Bundle args = new Bundle();
            args.putString("type", "user");
            args.putString("id", messageHelper.prefs.getString(messageHelper.userIdKey, null));
            fragment.setArguments(args);
            showScreen(fragment, getResources().getString(R.string.nav_profile));
        } else {
            MessageHelper.loginRequested = true;
            startActivity(new Intent(MainActivity.this, Login.class));
        }
    }

    /** Shows the reward points (the coins on the home screen, and a payment_withdraw notification). */
    public void openRewardPoints() {
        showScreen(new RewardPointsFragment(), getResources().getString(R.string.nav_reward_points));
    }

    /** Opens the camera to record a video (the home screen has the permissions by then). */
    public void openVideoRecorder() {
        startActivity(new Intent(MainActivity.this, VideoCaptureActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-in screen may have changed who is signed in.
        NavigationView navigationView = findViewById(R.id.nav_view);
        showUserInHeader(navigationView.getHeaderView(0));
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
