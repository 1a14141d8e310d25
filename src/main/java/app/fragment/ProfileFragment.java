/*
 * Shows the logged-in user's own profile, fetched with user_profile, and adds the user's videos
 * below it as a MyUploadFragment child. onCreateView hides every part first, then stops with a
 * not-logged-in text when there is no id or no login flag. Otherwise it adds the child once and
 * either fetches the profile or shows the offline text. The AccountRequest subclass passes each
 * success object to showProfile, which stores it in profile. openEditProfile reads that field, so
 * the edit button does nothing until a profile has arrived.
 */
package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.AccountRequest;
import com.lornero.videostatus.util.MessageHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's own profile: name, image, counts and social links from the server's
 * "user_profile", the user's videos below (MyUploadFragment), and an edit button that opens
 * EditProfileFragment with the shown values. Arguments: "type" ("user") and "id" (the user).
 */
public class ProfileFragment extends Fragment {

    /**
     * Used both to show messages and to read the login flag and the viewer's id from its
     * preferences.
     */
    private MessageHelper session;
    private String userId;
    private ProgressBar progressBar;
    private TextView infoText;
    private LinearLayout userDetailLayout;
    private CircleImageView profileImage;
    private TextView nameText, videoCountText, followersText, followingText;
    private ImageView instagramIcon, youtubeIcon;
    private Button editButton;
    /** The profile as the server sent it; the edit button hands it to EditProfileFragment. */
    private JSONObject profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_fragment, container, false);
        // The title is set on the activity's static toolbar each time the view is built.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.profile));
        session = new MessageHelper(getActivity());
        // Missing arguments give a null id, which is handled below like a logged-out user.
        userId = getArguments() != null ? getArguments().getString("id") : null;

        progressBar = view.findViewById(R.id.progressbar_profile);
        infoText = view.findViewById(R.id.textView_information_profile);
        userDetailLayout = view.findViewById(R.id.linearLayout_userDetail_pro);
        profileImage = view.findViewById(R.id.imageView_pro);
        nameText = view.findViewById(R.id.textView_name_pro);
        videoCountText = view.findViewById(R.id.textView_video_pro);
        followersText = view.findViewById(R.id.textView_followers_pro);
        followingText = view.findViewById(R.id.textView_following_pro);
        instagramIcon = view.findViewById(R.id.imageView_instagram_pro);
        youtubeIcon = view.findViewById(R.id.imageView_youtube_pro);
        // On the user's own profile the follow button is the edit action.
        editButton = view.findViewById(R.id.button_follow_pro);
        editButton.setText(getResources().getString(R.string.edit_profile));
        editButton.setOnClickListener(v -> openEditProfile());

        // All three start hidden, and each outcome below shows only its own part.
        progressBar.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        userDetailLayout.setVisibility(View.GONE);

        // Only a logged-in user has a profile here.
        if (userId == null || !session.preferences.getBoolean(session.loginKey, false)) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(getResources().getString(R.string.you_have_not_login));
            return view;
        }

        // The user's videos; kept when the view is rebuilt on coming back to this screen.
        if (getChildFragmentManager().findFragmentById(R.id.frameLayout_profile) == null) {
            Fragment videos = new MyUploadFragment();
            Bundle args = new Bundle();
            args.putString("typeLayout", "Portrait");
            args.putString("type", "user_profile");
            args.putString("id", userId);
            videos.setArguments(args);
            // replace on an empty container, committed with plain commit.
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayout_profile, videos).commit();
        }

        if (MessageHelper.isNetworkAvailable(getActivity())) {
            fetchProfile();
        } else {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(getResources().getString(R.string.no_data_found));
            session.showMessage(getResources().getString(R.string.internet_connection));
        }
        return view;
    }

    private void fetchProfile() {
        JsonObject json = AccountRequest.create(getActivity(), "user_profile");
        // user_id is the profile being shown. follower_id is the viewer's stored id, or "0" when
        // none is stored.
        json.addProperty("user_id", userId);
        json.addProperty("follower_id", session.preferences.getString(session.userIdKey, "0"));
        new AccountRequest(getActivity(), session, progressBar) {
            @Override
            protected boolean isActive() {
                // Reports whether the fragment still has its activity and view.
                return getActivity() != null && getView() != null;
            }

            @Override
            protected void onData(JSONArray data) throws JSONException {
                // Every object in the array is handled. A success object fills the screen, so a
                // later one overwrites an earlier one; any other object shows its msg.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    if (object.getString("success").equals("1")) {
                        showProfile(object);
                    } else {
                        session.showMessage(object.optString("msg"));
                    }
                }
            }

            @Override
            protected void onFailed() {
                // A failed request leaves the details hidden and shows the failure text in their
                // place.
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getResources().getString(R.string.failed_try_again));
            }
        }.send(json);
    }

    private void showProfile(JSONObject object) {
        // Stored whole so openEditProfile can copy its fields later.
        profile = object;
        userDetailLayout.setVisibility(View.VISIBLE);
        nameText.setText(object.optString("name"));
        videoCountText.setText(object.optString("user_video_count", "0"));
        followersText.setText(object.optString("total_followers", "0"));
        followingText.setText(object.optString("total_following", "0"));
        // Glide.with(profileImage) ties the load to the image view rather than to the fragment.
        Glide.with(profileImage)
                .load(object.optString("user_image"))
                .placeholder(R.drawable.user_profile)
                .into(profileImage);
        // A social link shows its icon only when it is set, and a tap opens it.
        showLink(instagramIcon, object.optString("instagram"));
        showLink(youtubeIcon, object.optString("youtube"));
    }

    private void showLink(ImageView icon, String link) {
        // optString gives an empty string for a missing key, so a missing link hides its icon as
        // well.
        if (link.isEmpty()) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        icon.setOnClickListener(v -> {
            String url = link.startsWith("http") ? link : "https://" + link;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                session.showMessage(getResources().getString(R.string.wrong));
            }
        });
    }

    /** Opens the edit form over this screen with the arguments it reads; it comes back here after saving. */
    private void openEditProfile() {
        // The button does nothing until showProfile has stored a profile.
        if (profile == null) {
            return;
        }
        Fragment fragment = new EditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", profile.optString("name"));
        bundle.putString("user_name", profile.optString("user_name"));
        bundle.putString("email", profile.optString("email"));
        bundle.putString("phone", profile.optString("phone"));
        bundle.putString("instagram", profile.optString("instagram"));
        bundle.putString("youtube", profile.optString("youtube"));
        bundle.putString("user_image", profile.optString("user_image"));
        // profileId comes from this screen's argument, not from the reply.
        bundle.putString("profileId", userId);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the main frame and is added to the back stack under the same name, so Back
        // returns to this profile.
        ft.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.edit_profile));
        ft.addToBackStack(getResources().getString(R.string.edit_profile));
        ft.commit();
    }
}
