/*
 * Shows one video fetched by id through the single_video request, and lets the user play it, like
 * it, favourite it, open its comments or its uploader's profile, and open its related videos.
 * onCreateView reads the arguments, wires the listeners, registers on the event bus and calls
 * loadVideo. The reply fills video and relatedItems, which showVideo, showCounts and showFavorite
 * render; the play, like and favourite actions do nothing until it has arrived. After the fetch,
 * and after a successful like, postCounts sends the new counts in the event type of the list named
 * by type. The player is built on the first play, paused in onPause and released with the view.
 */
package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.AllComment;
import com.lornero.videostatus.activity.UserProfileActivity;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ActionEvent;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.CommentModel;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;
import com.lornero.videostatus.util.RequestEncoder;
import com.lornero.videostatus.util.SliderNotifyEvent;
import com.lornero.videostatus.util.VideoCountEvent;
import com.lornero.videostatus.util.VideoEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.adapter.RelatedAdapter;
import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;
import cz.msebera.android.httpclient.Header;

/**
 * The detail screen of one video (args "id", "type", "position"). It fetches the video with
 * single_video, which also counts a view, and shows it with its counts, uploader, like, favourite
 * and comments actions and its related videos. "type" names the list that opened it and
 * "position" the row there, so the new counts go back to that list.
 */
public class FavoriteDetailFragment extends Fragment {

    /**
     * Copied from the arguments in onCreateView. type and position are read again only by
     * postCounts.
     */
    private String videoId;
    private String type;
    private int position;
    /**
     * Null until single_video succeeds. playVideo, toggleFavorite and toggleLike return early
     * while it is null.
     */
    private VideoInfo video;
    /**
     * Filled from the reply's "related" array. The RelatedAdapter shows this same list, and
     * relatedListener looks rows up in it by the clicked position.
     */
    private List<VideoInfo> relatedItems = new ArrayList<>();
    private MessageHelper messageHelper;
    private FavoritesDatabase favorites;

    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private TextView emptyText, titleText, viewText, likeText, commentText, userNameText, relatedTitle;
    private ImageView thumbnail, playButton, likeIcon, favIcon, profileImage;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private RecyclerView relatedList;
    /**
     * True while a video_like request is pending, so repeated taps send only one. Both callbacks
     * clear it.
     */
    private boolean liking;
    private ItemClickListener relatedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_cat_detail_fragment, container, false);

        videoId = getArguments().getString("id");
        type = getArguments().getString("type");
        position = getArguments().getInt("position");

        // A related video opens its own detail on top of this one.
        relatedListener = new ItemClickListener() {
            @Override
            public void onItemClick(int clickedPosition, String clickedType, String id) {
                // The new detail gets the clicked row's id, type and position as its own
                // arguments, so it fetches and reports counts on its own.
                Fragment fragment = new FavoriteDetailFragment();
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("type", clickedType);
                args.putInt("position", clickedPosition);
                fragment.setArguments(args);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Added into this fragment's own container instead of replacing it, with the
                // related video's url field as tag and back-stack name, so Back returns to this
                // detail.
                ft.add(getId(), fragment, relatedItems.get(clickedPosition).getUrl());
                ft.addToBackStack(relatedItems.get(clickedPosition).getUrl());
                ft.commitAllowingStateLoss();
            }
        };
        messageHelper = new MessageHelper(getActivity());
        favorites = new FavoritesDatabase(getActivity());

        contentLayout = view.findViewById(R.id.linearLayout_scd);
        progressBar = view.findViewById(R.id.progressbar_scd_fragment);
        emptyText = view.findViewById(R.id.textView_noData_scd_fragment);
        thumbnail = view.findViewById(R.id.imageView_scd);
        playButton = view.findViewById(R.id.imageView_play_scd);
        playerView = view.findViewById(R.id.player_view);
        titleText = view.findViewById(R.id.txtTitle);
        viewText = view.findViewById(R.id.textView_view_scd);
        likeIcon = view.findViewById(R.id.imageView_like_scd);
        likeText = view.findViewById(R.id.textView_like_scd);
        favIcon = view.findViewById(R.id.imageView_fav_scd);
        commentText = view.findViewById(R.id.button_comment_scd);
        profileImage = view.findViewById(R.id.imageView_profile_scd);
        userNameText = view.findViewById(R.id.textView_userName_scd);
        relatedTitle = view.findViewById(R.id.button_related_scd);
        relatedList = view.findViewById(R.id.recyclerView_scd_fragment);
        relatedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        relatedList.setNestedScrollingEnabled(false);

        // Each action goes through a method that checks the loaded state. The comments screen
        // needs only the id from the arguments, so it opens even before the fetch.
        playButton.setOnClickListener(v -> playVideo());
        view.findViewById(R.id.linearLayout_like_scd).setOnClickListener(v -> toggleLike());
        favIcon.setOnClickListener(v -> toggleFavorite());
        view.findViewById(R.id.linearLayout_comment_scd).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AllComment.class).putExtra("videoId", videoId)));
        // One listener for both the image and the name. It reads the uploader id from video at tap
        // time.
        View.OnClickListener openProfile = v ->
                startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("user_id", video.getUserId()));
        profileImage.setOnClickListener(openProfile);
        userNameText.setOnClickListener(openProfile);
        relatedTitle.setOnClickListener(v -> openRelated());
        // Matched by the unregister in onDestroyView, so onCommentAdded is delivered only while
        // the view exists.
        EventBusHolder.getBus().register(this);

        loadVideo();
        return view;
    }

    /** The "Related videos" heading opens the whole related list in the main container. */
    private void openRelated() {
        Fragment fragment = new CategoryFragment2();
        Bundle args = new Bundle();
        // Wrapped in an ArrayList because putSerializable takes a Serializable and the field is
        // typed as List. The bundle also gets its own copy, separate from relatedItems.
        args.putSerializable("array", new ArrayList<>(relatedItems));
        args.putString("type", "category");
        args.putString("typeLayout", "Landscape");
        fragment.setArguments(args);
        String tag = getString(R.string.related_video);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Goes into the main frame, unlike relatedListener, which adds into this fragment's
        // container.
        ft.add(R.id.frameLayout_main, fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /** A comment was added to this video: the comments line shows the server's new total. */
    @Subscribe
    public void onCommentAdded(CommentModel comment) {
        // Ignores events for other videos and any that arrive before the video has loaded.
        if (video != null && comment.getVideoId().equals(videoId)) {
            // The comment total is kept in the quality field, as parseVideo does with
            // total_comment.
            video.setQuality(comment.getTotalComment());
            commentText.setText(getString(R.string.detail_comments, video.getCommentCount()));
        }
    }

    private String askingUserId() {
        // Guests are sent with user id "0".
        return UserInfo.INSTANCE.isLoggedIn() ? UserInfo.INSTANCE.getProfileId() : "0";
    }

    private void loadVideo() {
        // With no network no request is made: the spinner is hidden, the empty text is shown and a
        // message appears.
        if (!MessageHelper.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            messageHelper.showMessage(getResources().getString(R.string.internet_connection));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // A timeout of 240000 ms, that is four minutes.
        client.setTimeout(240000);
        // The request starts as RequestEncoder's fields in a Gson tree, then gets the method name
        // and ids. The whole object is encoded into the single "data" parameter.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "single_video");
        jsonObject.addProperty("video_id", videoId);
        jsonObject.addProperty("user_id", askingUserId());
        RequestParams params = new RequestParams();
        params.put("data", RequestEncoder.encode(jsonObject));
        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The reply can arrive after the user has left. With no activity or view, nothing
                // is touched.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                Log.d("Response", new String(bytes));
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject reply = new JSONObject(new String(bytes));
                    // An error reply shows the empty text and the server's message, and leaves
                    // video null.
                    if (reply.has(ApiConstants.ERROR_KEY)) {
                        emptyText.setVisibility(View.VISIBLE);
                        showServerMessage(reply);
                        return;
                    }
                    // The video is the first element of the reply array. Its "related" array is
                    // optional, and a missing one gives an empty related list.
                    JSONObject item = reply.getJSONArray(ApiConstants.ARRAY_NAME).getJSONObject(0);
                    video = parseVideo(item);
                    JSONArray related = item.optJSONArray("related");
                    // Cleared before refilling, so a repeated load does not add the related rows
                    // twice.
                    relatedItems.clear();
                    for (int i = 0; related != null && i < related.length(); i++) {
                        relatedItems.add(parseVideo(related.getJSONObject(i)));
                    }
                    showVideo();
                    // the fetch counted a view: the list that opened the video shows the new counts
                    postCounts("all");
                } catch (JSONException e) {
                    e.printStackTrace();
                    emptyText.setVisibility(View.VISIBLE);
                    messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Same guard as onSuccess, because the failure can also arrive after the view is
                // gone.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /** A video item of the server, into the fields the lists and the user sheet read. */
    private VideoInfo parseVideo(JSONObject item) throws JSONException {
        // Only "id" is required, and a missing id throws JSONException into the caller's catch.
        // Missing counts default to "0", a missing already_like to "false", and other missing keys
        // to empty strings.
        VideoInfo info = new VideoInfo("", item.getString("id"), item.optString("cat_id"), item.optString("video_title"),
                item.optString("video_url"), item.optString("video_layout"), item.optString("video_thumbnail_b"),
                item.optString("video_thumbnail_s"), item.optString("totel_viewer", "0"), item.optString("total_likes", "0"),
                item.optString("category_name"), item.optString("already_like", "false"));
        // The uploader fields, the follow counts and the like and comment flags go into the
        // remaining setters, one server key each.
        info.setDescription(item.optString("user_id"));
        info.setUserName(item.optString("user_name"));
        info.setTags(item.optString("profile_img"));
        // An isFollowing of "1" is stored as "true", and any other value as "false". The raw value
        // is also kept through setLabel.
        info.setTitle("1".equals(item.optString("isFollowing")) ? "true" : "false");
        info.setHash(item.optString("total_followers"));
        info.setSubtitle(item.optString("total_following"));
        info.setParent(item.optString("user_video_count"));
        info.setQuality(item.optString("total_comment", "0"));
        info.setLabel(item.optString("isFollowing"));
        info.setNote(item.optString("can_like"));
        info.setComment(item.optString("can_comment"));
        return info;
    }

    private void showVideo() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Glide.with(this) ties the image loads to this fragment's lifecycle.
        Glide.with(this).load(video.getThumbnailUrl()).placeholder(R.drawable.placeholder_landscape).into(thumbnail);
        titleText.setText(video.getUrl());
        userNameText.setText(video.getUserName());
        Glide.with(this).load(video.getUserImage()).placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile).circleCrop().into(profileImage);
        // Uses the same comment-count getter that onCommentAdded refreshes.
        commentText.setText(getString(R.string.detail_comments, video.getCommentCount()));
        showCounts();
        showFavorite();
        // The heading is hidden when there are no related rows, so openRelated cannot be reached
        // with an empty list.
        relatedTitle.setVisibility(relatedItems.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter is built on each showVideo, with list name "related", over relatedItems
        // itself.
        relatedList.setAdapter(new RelatedAdapter(getActivity(), relatedItems, relatedListener, "related"));
    }

    private void showCounts() {
        // Counts arrive as strings and are parsed as doubles for formatNumber. parseVideo defaults
        // missing counts to "0", so a missing key parses as zero.
        viewText.setText(getString(R.string.detail_views, messageHelper.formatNumber(Double.parseDouble(video.getFormat()))));
        likeText.setText(getString(R.string.detail_likes, messageHelper.formatNumber(Double.parseDouble(video.getExtension()))));
        // Only the exact string "true" shows the liked icon.
        likeIcon.setImageResource("true".equals(video.getIsLiked()) ? R.drawable.ic_liked : R.drawable.ic_not_like);
    }

    private void showFavorite() {
        // Reads the database, not the video object, so the icon matches what is stored even after
        // changes made from other screens.
        favIcon.setImageResource(favorites.isFavorite(videoId) ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
    }

    private void showServerMessage(JSONObject reply) throws JSONException {
        String status = reply.getString("status");
        String message = reply.getString("message");
        // Status "-2" is shown as a warning, and any other status as a plain message.
        if (status.equals("-2")) {
            messageHelper.showWarning(message);
        } else {
            messageHelper.showMessage(message);
        }
    }

    private void playVideo() {
        if (video == null) {
            return;
        }
        // The player is built and given the media only on the first tap. Later taps just resume
        // it.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getActivity()).build();
            playerView.setPlayer(player);
            player.setMediaItem(MediaItem.fromUri(Uri.parse(video.getVideoUrl())));
            player.prepare();
        }
        // The thumbnail and play button are swapped for the player view on every call.
        thumbnail.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        player.setPlayWhenReady(true);
    }

    private void toggleFavorite() {
        if (video == null) {
            return;
        }
        // The stored state decides the direction, as in VideoListAdapter, so the toggle follows
        // the database.
        if (favorites.isFavorite(videoId)) {
            favorites.removeFavorite(videoId);
        } else {
            favorites.addFavorite(video);
        }
        showFavorite();
        // The same NotifyEvent that VideoListAdapter posts, so the lists listening for it hear
        // about this change too.
        EventBusHolder.getBus().post(new NotifyEvent(videoId, video.getDuration()));
    }

    /** video_like toggles the user's like; the reply carries the new count and state. */
    private void toggleLike() {
        // Returns while a like is pending or before the video has loaded.
        if (video == null || liking) {
            return;
        }
        if (!UserInfo.INSTANCE.isLoggedIn()) {
            Toast.makeText(getActivity(), R.string.please_login_to_like, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MessageHelper.isNetworkAvailable(getActivity())) {
            messageHelper.showMessage(getResources().getString(R.string.internet_connection));
            return;
        }
        liking = true;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "video_like");
        jsonObject.addProperty("user_id", UserInfo.INSTANCE.getProfileId());
        jsonObject.addProperty("video_id", videoId);
        RequestParams params = new RequestParams();
        params.put("data", RequestEncoder.encode(jsonObject));
        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Cleared before the view check, so a reply that arrives after the view is gone
                // still releases the lock.
                liking = false;
                if (getActivity() == null || getView() == null) {
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(new String(bytes));
                    if (reply.has(ApiConstants.ERROR_KEY)) {
                        showServerMessage(reply);
                        return;
                    }
                    JSONObject item = reply.getJSONArray(ApiConstants.ARRAY_NAME).getJSONObject(0);
                    // When success is "1", the reply's count and liked state replace the local
                    // ones and are reported. Otherwise the server's msg is shown.
                    if (item.getString("success").equals("1")) {
                        video.setLikeCount(item.getString("total_likes"));
                        video.setIsLiked(item.getString("already_like"));
                        showCounts();
                        postCounts("like");
                    } else {
                        messageHelper.showMessage(item.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                liking = false;
                if (getActivity() == null) {
                    return;
                }
                messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Hands the new counts ("view", "like" or "all") to the list that opened this video, in the
     * event that list reads: the home list VideoEvent, the home slider SliderNotifyEvent (views
     * only), a user's videos VideoCountEvent, other lists (search, category) ActionEvent, which
     * they also match by id. Favourites and related rows keep no counts of their own.
     */
    private void postCounts(String change) {
        // With no "type" argument nothing is posted.
        if (type == null) {
            return;
        }
        // The views are read from format, the likes from extension, and the liked state through
        // getAuthor.
        String views = video.getFormat(), likes = video.getExtension(), liked = video.getAuthor();
        switch (type) {
            case "home_sub":
                EventBusHolder.getBus().post(new VideoEvent(position, change, views, likes, liked));
                break;
            case "slider":
                // The slider takes only view counts, so a like change posts nothing to it.
                if (!change.equals("like")) {
                    EventBusHolder.getBus().post(new SliderNotifyEvent(position, views));
                }
                break;
            case "my_video":
                EventBusHolder.getBus().post(new VideoCountEvent(position, change, views, likes, liked));
                break;
            case "favorites":
            case "related":
                break;
            default:
                // The default case sends the video id as well as the position, since those lists
                // also match by id.
                EventBusHolder.getBus().post(new ActionEvent(videoId, change, position, views, likes, liked));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Only pauses; the player stays prepared until the view is destroyed.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(this);
        if (player != null) {
            // Released and set to null, so a rebuilt view builds a new player on its next play.
            player.release();
            player = null;
        }
    }
}
