/*
 * Shows the profile of the user named by user_id. One user_profile request fills the header,
 * MyUploadFragment lists that user's videos, and a signed-in viewer can toggle following or open
 * the block sheet. Both requests are built by request(), which adds the viewed user and the
 * viewer's profile id. The follow button stays disabled while a follow request is open, so taps
 * cannot overlap.
 */
package com.lornero.videostatus.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lornero.videostatus.R;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.AccountRequest;
import com.lornero.videostatus.util.MessageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fragment.MyUploadFragment;
import app.ui.sheet.BlockUserSheet;

/**
 * Another user's profile (extra "user_id"): details from user_profile, a follow toggle
 * (user_follow), blocking through BlockUserSheet, and the user's videos below.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * Null when the extra is missing; isMe is then false, because equals(null) gives false.
     */
    private String userId;
    private MessageHelper messageHelper;
    private View detailLayout;
    private ProgressBar progressBar;
    private ImageView profileImage;
    private TextView nameText, followersText, followingText, videosText;
    private Button followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.profile);

        userId = getIntent().getStringExtra("user_id");
        messageHelper = new MessageHelper(this);

        detailLayout = findViewById(R.id.linearLayout_userDetail_pro);
        progressBar = findViewById(R.id.progressbar_profile);
        profileImage = findViewById(R.id.imageView_pro);
        nameText = findViewById(R.id.textView_name_pro);
        followersText = findViewById(R.id.textView_followers_pro);
        followingText = findViewById(R.id.textView_following_pro);
        videosText = findViewById(R.id.textView_video_pro);
        followButton = findViewById(R.id.button_follow_pro);
        Button blockButton = findViewById(R.id.blocking);

        // nobody follows or blocks themselves
        boolean isMe = UserInfo.INSTANCE.isLoggedIn() && UserInfo.INSTANCE.getProfileId().equals(userId);
        // isMe checks isLoggedIn first, so getProfileId is read only for a signed-in viewer.
        followButton.setVisibility(isMe ? View.GONE : View.VISIBLE);
        blockButton.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // Guests still see the follow button; follow() itself stops them with a toast.
        followButton.setOnClickListener(v -> follow());
        // The sheet gets the viewed user's id; the tag names it in the fragment manager.
        blockButton.setOnClickListener(v ->
                BlockUserSheet.newInstance(userId).show(getSupportFragmentManager(), "block_user_sheet"));

        // The video list is added only on a fresh start; after a rotation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            Fragment videos = new MyUploadFragment();
            Bundle args = new Bundle();
            args.putString("typeLayout", "Portrait");
            args.putString("type", "user_profile");
            args.putString("id", userId);
            videos.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_profile, videos).commit();
        }

        // The profile is loaded on every create, including after a rotation, because the header
        // views start empty each time.
        loadProfile();
    }

    private JsonObject request(String method) {
        JsonObject json = AccountRequest.create(this, method);
        json.addProperty("user_id", userId);
        // A guest sends "0" as follower_id.
        json.addProperty("follower_id", UserInfo.INSTANCE.isLoggedIn() ? UserInfo.INSTANCE.getProfileId() : "0");
        return json;
    }

    private void loadProfile() {
        // Offline, no request runs to hide the spinner, so it is hidden here before the message is
        // shown.
        if (!MessageHelper.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            messageHelper.showMessage(getString(R.string.internet_connection));
            return;
        }
        new AccountRequest(this, messageHelper, progressBar) {
            @Override
            protected void onData(JSONArray data) throws JSONException {
                // Only the first object in the reply's data array is read.
                JSONObject user = data.getJSONObject(0);
                String name = user.optString("name");
                // The title uses user_name, or name when user_name is absent.
                setTitle(user.optString("user_name", name));
                nameText.setText(name);
                followersText.setText(user.optString("total_followers", "0"));
                followingText.setText(user.optString("total_following", "0"));
                videosText.setText(user.optString("user_video_count", "0"));
                // Only an isFollowing of "1" shows Unfollow; any other value, or none, shows
                // Follow.
                showFollowing("1".equals(user.optString("isFollowing")));
                // The placeholder shows while loading and stays as the fallback on error;
                // circleCrop makes the picture round.
                Glide.with(UserProfileActivity.this).load(user.optString("user_image"))
                        .placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile)
                        .circleCrop().into(profileImage);
                // The detail block stays hidden until the profile data has been filled in.
                detailLayout.setVisibility(View.VISIBLE);
            }
        }.send(request("user_profile"));
    }

    private void showFollowing(boolean following) {
        followButton.setText(following ? R.string.unfollow_user : R.string.follow_user);
    }

    /** user_follow toggles; the reply says which way and the new follower count. */
    private void follow() {
        // A guest gets a toast and no request is sent.
        if (!UserInfo.INSTANCE.isLoggedIn()) {
            Toast.makeText(this, R.string.please_login_to_follow, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MessageHelper.isNetworkAvailable(this)) {
            messageHelper.showMessage(getString(R.string.internet_connection));
            return;
        }
        // Disabling the button blocks a second toggle while this one is in flight, since two
        // toggles would cancel each other.
        followButton.setEnabled(false);
        new AccountRequest(this, messageHelper, null) {
            @Override
            protected void onDone() {
                // onDone is where the button disabled before send is enabled again.
                followButton.setEnabled(true);
            }

            @Override
            protected void onData(JSONArray data) throws JSONException {
                JSONObject result = data.getJSONObject(0);
                // A success value other than "1" shows the reply's msg and leaves the label and
                // count as they were; a missing success key throws JSONException out of onData.
                if (!result.getString("success").equals("1")) {
                    messageHelper.showMessage(result.optString("msg"));
                    return;
                }
                // An activity_status of "1" means the viewer now follows this user; any other
                // value means unfollowed.
                boolean following = result.getString("activity_status").equals("1");
                showFollowing(following);
                // If the reply has no total_followers, the count already on screen stays.
                followersText.setText(result.optString("total_followers", followersText.getText().toString()));
                Toast.makeText(UserProfileActivity.this, following ? R.string.toast_followed_successfully
                        : R.string.toast_unfollowed_successfully, Toast.LENGTH_SHORT).show();
            }
        }.send(request("user_follow"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
