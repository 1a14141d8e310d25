/*
 * Shows a bottom sheet with a user's name, avatar and follower, following and video counts, taken
 * from a VideoInfo passed as a fragment argument, and lets a logged-in user toggle following that
 * user. The VideoInfo fields are reused: description holds the user id, category the name, tags
 * the image, title "true" or "false" for the follow state, and hash, subtitle and parent the three
 * counts. A follow click disables the button and posts a "user_follow" request. Each success entry
 * in the reply then updates the button text, the stored and shown follower count, a toast and the
 * optional ToggleListener. onCreate must read the argument before onViewCreated uses userData.
 */
package app.ui.sheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.AppUtilsKt;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.model.VideoInfo;
import app.ui.callback.ToggleListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsSheet extends BottomSheetDialogFragment {


    //callback
    private ToggleListener followListener;


    //views
    private ImageView profileImage;
    /**
     * Null until onViewCreated. setFollowDisabled and updateFollowState check it, so calls before
     * then change nothing.
     */
    private TextView followButton;
    /**
     * Assigned in the same onViewCreated pass as followButton, which is why updateFollowState only
     * checks followButton before using this.
     */
    private TextView followersText;

    //parameters
    private VideoInfo userData;


    /**
     * True disables the button (not clickable, half transparent) and false enables it again.
     */
    private void setFollowDisabled(boolean disabled) {

        if (followButton == null) {
            return;
        }

        if (disabled) {
            followButton.setClickable(false);
            followButton.setAlpha(0.5f);
        } else {
            followButton.setClickable(true);
            followButton.setAlpha(1.0f);
        }
    }

    /**
     * One request both follows and unfollows: the reply's activity_status says whether the user is
     * now followed ("1") or not. user_id is the profile being followed and follower_id is the
     * signed-in profile.
     */
    private void sendFollowRequest(String userid) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);

        RequestParams params = new RequestParams();

        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "user_follow");
        jsonObject.addProperty("user_id", userid);
        jsonObject.addProperty("follower_id", UserInfo.INSTANCE.getProfileId());

        params.put("data", RequestEncoder.encode(jsonObject));

        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The button is enabled again before parsing, so a malformed reply still leaves it
                // usable.
                setFollowDisabled(false);
                Log.d("Response", new String(bytes));
                String respo = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(respo);
                    // A reply with a status key carries no result array. Its status and message
                    // are read, but nothing is shown and the follow state stays as it was.
                    if (jsonObject.has(ApiConstants.STATUS_KEY)) {
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        status.equals("-2");
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.RESPONSE_ARRAY_KEY);
                        // Each entry whose success is "1" applies its activity_status, and entries
                        // with other values are skipped.
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            String msg = jsonObject1.getString("msg");
                            String value = jsonObject1.getString("success");
                            if (value.equals("1")) {
                                String activityStatus = jsonObject1.getString("activity_status");
                                if (activityStatus.equals("1")) {
                                    //update ui
                                    updateFollowState(true);
                                    //show follow toast text
                                    AppUtilsKt.showToast(getContext(), R.string.toast_followed_successfully);
                                    //callback
                                    if (followListener != null) {
                                        followListener.onToggle(true);
                                    }
                                } else {
                                    //update ui
                                    updateFollowState(false);
                                    //show unfollow toast text
                                    AppUtilsKt.showToast(getContext(), R.string.toast_unfollowed_successfully);
                                    //callback
                                    if (followListener != null) {
                                        followListener.onToggle(false);
                                    }
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A JSON error leaves the follow state and counts unchanged, and the button
                    // was already enabled above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // When getActivity() returns null the button is left disabled.
                if (getActivity() == null) {
                    return;
                }
                setFollowDisabled(false);
            }
        });
    }

    /**
     * Reads userData's description without a check, so userData must have been set in onCreate.
     */
    private void openUserProfile() {
        final Context mContext = getContext();
        Intent userProfileActivity = new Intent(getActivity(), UserProfileActivity.class);
        // The profile screen gets the id stored in description. The sheet calls dismiss() only when a
        // context is available.
        userProfileActivity.putExtra("user_id", userData.getDescription());
        if (mContext != null) {
            mContext.startActivity(userProfileActivity);
            dismiss();
        }
    }

    /**
     * The listener is kept in a field on the instance, while userData goes into the bundle under
     * "user_data" for onCreate to read.
     */
    public static UserDetailsSheet newInstance(VideoInfo userData, ToggleListener followToggleListener) {

        UserDetailsSheet fragment = new UserDetailsSheet();
        fragment.setFollowListener(followToggleListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_data", userData);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void updateFollowState(boolean b) {
        // Before onViewCreated has run nothing is changed, and that includes userData.
        if (followButton == null) {
            return;
        }
        if (b) {
            followButton.setText(R.string.unfollow_user);
            userData.setTitle("true");
        } else {
            followButton.setText(R.string.follow_user);
            userData.setTitle("false");
        }
        // Example: a hash of "10" gives 11 on follow and 9 on unfollow. A count of 0 on unfollow
        // gives -1, which the clamp below raises to 0.
        int followers = AppUtilsKt.parseIntOrZero(userData.getHash());
        if (b) {
            followers = followers + 1;
        } else {
            followers = followers - 1;
        }
        if (followers < 0) {
            followers = 0;
        }
        //keep the stored count in step with the displayed one
        userData.setHash(String.valueOf(followers));
        followersText.setText(String.valueOf(followers));
    }

    private void initUserSession() {
        // Sets the hint flag once, and skips the write when the flag is already true.
        if (!UserInfo.INSTANCE.isHintProfileShown()) {
            UserInfo.INSTANCE.setHintProfileShown(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_basic_details_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        //initialize views
        profileImage = view.findViewById(R.id.imgProfile);
        TextView nameTextView = view.findViewById(R.id.txtName);

        // set user name
        nameTextView.setText(userData.getCategory());

        //set profile image
        com.bumptech.glide.Glide.with(profileImage)
                .load(AppUtilsKt.blankToEmpty(userData.getTags()))
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .centerInside()
                .circleCrop()
                .into(profileImage);

        //open profile click
        profileImage.setOnClickListener(v -> openUserProfile());
        nameTextView.setOnClickListener(v -> openUserProfile());

        //follow button click
        followButton = view.findViewById(R.id.txtFollow);

        // Only the text "true", in any case, marks the user as followed. Null or any other value
        // shows the follow label.
        if ("true".equalsIgnoreCase(userData.getTitle())) {
            followButton.setText(R.string.unfollow_user);
        } else {
            followButton.setText(R.string.follow_user);
        }
        followButton.setOnClickListener((v) -> {

            if (!UserInfo.INSTANCE.isLoggedIn()) {
                Toast.makeText(getContext(), R.string.please_login_to_follow, Toast.LENGTH_SHORT).show();
            } else {
                //users cannot follow themselves
                if (!UserInfo.INSTANCE.getProfileId().equalsIgnoreCase(userData.getDescription())) {
                    // Disabled before sending so that more taps cannot start a second request.
                    // onSuccess, and onFailure while attached, enable it again.
                    setFollowDisabled(true);
                    sendFollowRequest(userData.getDescription());
                }
            }
        });

        // initialize followers textview
        followersText = view.findViewById(R.id.txtFollowers);

        //initialize following textview
        TextView followingsText = view.findViewById(R.id.txtFollowing);

        //initialize videos count textview
        TextView videosCountText = view.findViewById(R.id.txtVideosCount);

        //update follower, following and videos counts if available
        if (userData.getHash() != null) {
            // Each count is set only when it is non-null, so a missing value leaves the layout's
            // own text.
            followersText.setText(userData.getHash());
        }
        if (userData.getSubtitle() != null) {
            followingsText.setText(userData.getSubtitle());
        }
        if (userData.getParent() != null) {
            videosCountText.setText(userData.getParent());
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, after the views are set up in onViewCreated.
        initUserSession();
    }


    public void setFollowListener(ToggleListener followListener) {
        this.followListener = followListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme applies when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);


        if (getArguments() != null) {
            try {
                //extracting data from bundle
                userData = (VideoInfo) getArguments().getSerializable("user_data");

            } catch (Exception e) {
                // If reading the argument throws, the sheet is dismissed and userData stays null.
                e.printStackTrace();
                dismiss();
            }
        }

    }

}
