/*
 * Holds a vertically scrolling ViewPager2 whose pages come from VideoPagerAdapter. The adapter is
 * seeded with the video list, start position, API page and user id passed through newInstance.
 * When the selected page is the last one and no load is running, the fragment asks the
 * "landscape_videos" endpoint for the next page, maps each returned object into a VideoInfo and
 * appends the batch to the adapter. loadingMore and apiPage are shared between the page callback
 * and the HTTP handlers. The horizontal progress bar is shown and hidden through one Handler with
 * a 1.5 s delay, driven both by loading and by player buffering. Call order matters: onCreate
 * reads the list, onViewCreated finds the pager, and onActivityCreated builds the adapter and
 * jumps to the start position.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.exoplayer2.ui.PlayerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.model.VideoInfo;
import app.adapter.VideoPagerAdapter;
import app.ui.callback.LikeClickListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical pager over one user's videos. It opens at a given position and fetches further
 * "landscape_videos" pages for that user when the last item is reached. Most player listener
 * methods only pass their arguments on to the listener's default bodies.
 */
public class VideoPlayerSheet extends Fragment implements Player.EventListener, LikeClickListener {


    private String videoUrl;
    private MessageHelper messageHelper;

    //Mutual handler for managing progress task
    private Handler handler = new Handler();

    private SmoothProgressBar progressBar;
    private PlayerView playerView;
    private ViewPager2 viewPager;

    private VideoPagerAdapter pagerAdapter;

    /**
     * The page number last asked of the server. It starts at the caller's value, goes up by one
     * per fetch and down by one on failure.
     */
    private int apiPage;
    private String userId;

    /**
     * True from the start of a fetch until its reply is handled, so checkLastPage starts no second
     * request meanwhile.
     */
    private boolean loadingMore;
    /**
     * The latest progress change waiting to run, replaced on every setProgressVisible call.
     */
    private ProgressTask pendingTask;
    /**
     * Index of the most recently selected page, updated by the callback below.
     */
    private int currentPage;

    private List<VideoInfo> videos;
    /**
     * Fires on each selection, including the first jump made in setupViewPager.
     */
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            Log.i("VideoFragment", "OnPageChangeCallback: " + position);
            currentPage = position;
            if (pagerAdapter != null) {
                checkLastPage();
            }
        }
    };


    /**
     * Example: with 10 items, selecting index 9 while idle raises apiPage from 2 to 3 and requests
     * page 3. Selecting index 9 again before the reply does nothing, because loadingMore is set.
     */
    private void checkLastPage() {
        if (viewPager != null && pagerAdapter != null) {
            int currentItem = viewPager.getCurrentItem();
            int lastItem = pagerAdapter.getItemCount() - 1;
            if (!loadingMore && currentItem == lastItem) {
                // apiPage is incremented before the request and lowered again if the request
                // fails.
                apiPage = apiPage + 1;
                loadNextPage();
            }
        }
    }



    private void loadNextPage() {
        if (getActivity() == null) {
            return;
        }
        // The bar appears only after the 1.5 s delay, and only if no later call replaces this
        // task.
        setProgressVisible(true);

        loadingMore = true;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);

        RequestParams params = new RequestParams();

        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "landscape_videos");
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("type", "user_profile");
        // Sent as a JSON number, while the ids are sent as strings.
        jsonObject.addProperty("page", apiPage);


        client.cancelAllRequests(true);

        params.put("data", RequestEncoder.encode(jsonObject));

        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (getActivity() == null) {
                    return;
                }
                loadingMore = false;
                Log.d("Response", new String(bytes));
                String respo = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(respo);
                    // A status reply carries no items. A status of "-2" is shown as an alert and
                    // any other status as an error, and the adapter is left as it was.
                    if (jsonObject.has(ApiConstants.STATUS_KEY)) {

                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equals("-2")) {
                            messageHelper.showAlert(message);
                        } else {
                            messageHelper.showError(message);
                        }
                    } else {

                        JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.RESPONSE_ARRAY_KEY);

                        // This local list shadows the videos field, so the new batch only reaches
                        // the adapter.
                        List<VideoInfo> videos = new ArrayList<>();

                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);

                            // id is read with getString, so an entry without it throws
                            // JSONException and drops the whole batch. The other fields use
                            // optString and fall back to an empty string.
                            String videoId = jsonObject1.getString("id");
                            String categoryId = jsonObject1.optString("cat_id");
                            String title = jsonObject1.optString("video_title");
                            String url = jsonObject1.optString("video_url");
                            String videoType = jsonObject1.optString("video_layout");
                            String videoBannerImg = jsonObject1.optString("video_thumbnail_b");
                            String videoSmallImg = jsonObject1.optString("video_thumbnail_s");
                            String likeCount = jsonObject1.optString("total_likes");
                            String totalViews = jsonObject1.optString("totel_viewer");
                            String categoryNam = jsonObject1.optString("category_name");
                            String alreadyLike = jsonObject1.optString("already_like");
                            String commentCount = jsonObject1.optString("total_comment");
                            String likeable = jsonObject1.optString("can_like");
                            String commentable = jsonObject1.optString("can_comment");
                            String userIdd = jsonObject1.optString("user_id");
                            String userName = jsonObject1.optString("user_name");
                            String userImage = jsonObject1.optString("profile_img");
                            String followersCount = jsonObject1.optString("total_followers");
                            String followingCount = jsonObject1.optString("total_following");
                            String totalVideos = jsonObject1.optString("user_video_count");
                            String followedByMe = jsonObject1.optString("isFollowing");

                            VideoInfo info = new VideoInfo("", videoId, categoryId, title, url, videoType, videoBannerImg, videoSmallImg, totalViews, likeCount, categoryNam, alreadyLike);
                            // These setters fill the fields that UserDetailsSheet reads:
                            // description is the user id, tags the image, title the follow flag,
                            // and hash, subtitle and parent the counts.
                            info.setDescription(userIdd);
                            info.setUserName(userName);
                            info.setTags(userImage);
                            // An isFollowing of "1", in any case, becomes "true" and anything else
                            // becomes "false", the form UserDetailsSheet compares against. The
                            // label keeps the raw value.
                            info.setTitle("1".equalsIgnoreCase(followedByMe) ? "true" : "false");
                            info.setHash(followersCount);
                            info.setSubtitle(followingCount);
                            info.setParent(totalVideos);
                            info.setQuality(commentCount);
                            info.setLabel(followedByMe);
                            info.setNote(likeable);
                            info.setComment(commentable);

                            videos.add(info);
                        }

                        // The new items are appended after the existing ones, so the current
                        // position still points at the same video.
                        pagerAdapter.addItems(videos);
                        // tell the pager about the new pages
                        pagerAdapter.notifyDataSetChanged();

                    }

                    setProgressVisible(false);

                } catch (JSONException e) {
                    // A parse error drops the whole batch and shows a retry message.
                    e.printStackTrace();
                    setProgressVisible(false);
                    messageHelper.showError(getResources().getString(R.string.failed_try_again));
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The flag is cleared and the page taken back before the null check, so a later
                // page change fetches the same page again even if getActivity() returned null.
                loadingMore = false;
                apiPage = apiPage - 1;
                if (getActivity() == null) {
                    return;
                }
                setProgressVisible(false);
                messageHelper.showError(getResources().getString(R.string.failed_try_again));
            }
        });

    }


    /**
     * The list is stored as Serializable, so the List passed in must be a serializable type such
     * as ArrayList, or the cast throws ClassCastException.
     */
    public static VideoPlayerSheet newInstance(List<VideoInfo> videos, int postion, int apiPage, String typeLayout, String type, String id) {

        VideoPlayerSheet fragment = new VideoPlayerSheet();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_url", (Serializable) videos);
        bundle.putInt("position", postion);
        bundle.putInt("apiPage", apiPage);
        bundle.putString("typeLayout", typeLayout);
        bundle.putString("type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViewPager() {

        // getArguments() is used without a null check, so this needs the bundle that newInstance
        // sets.
        int position = getArguments().getInt("position");
        apiPage = getArguments().getInt("apiPage");
        String typeLayout = getArguments().getString("typeLayout");
        String type = getArguments().getString("type");
        userId = getArguments().getString("id");

        pagerAdapter = new VideoPagerAdapter(this);
        // The adapter is given the list that onCreate read from the bundle.
        pagerAdapter.setItems(videos);

        viewPager.setAdapter(pagerAdapter);
        // Listening before the jump, so opening on the last item fetches the next page.
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        // Passing false jumps straight to the position without a smooth scroll.
        viewPager.setCurrentItem(position, false);

    }

    /**
     * Each call cancels the waiting task and schedules the new state 1500 ms later. A show
     * followed by a hide within 1.5 s therefore never makes the bar appear. Calls made while
     * detached are dropped.
     */
    private void setProgressVisible(boolean progressVisible) {
        if (handler != null && getActivity() != null) {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
            pendingTask = new ProgressTask(progressVisible);
            handler.postDelayed(pendingTask, 1500);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_prev_sheet, container, false);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // READY schedules the bar to hide and reveals playerView only when playback will start.
        // BUFFERING schedules the bar to show. ENDED and IDLE are only logged.
        if (Player.STATE_READY == playbackState) {
            Log.i("VideoFragment", "STATE_READY ");

            setProgressVisible(false);

            if (playWhenReady && playerView != null) {
                //show video views when it will play only
                playerView.setVisibility(View.VISIBLE);
            }
        } else if (Player.STATE_BUFFERING == playbackState) {
            Log.i("VideoFragment", "STATE_BUFFERING");

            //show progress bar
            setProgressVisible(true);

        } else if (Player.STATE_ENDED == playbackState) {
            Log.i("VideoFragment", "STATE_ENDED");
        } else if (Player.STATE_IDLE == playbackState) {
            Log.i("VideoFragment", "STATE_IDLE");
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MessageHelper must exist before setupViewPager runs, because opening on the last page
        // starts a load whose handlers use it.
        messageHelper = new MessageHelper(getActivity());
        //add players to view pager and set it
        setupViewPager();

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //init progress bar
        progressBar = view.findViewById(R.id.progressHorizontal);

        //to hide progress bar at initial state
        progressBar.setVisibility(View.GONE);
        // The pager must be found here, before onActivityCreated calls setupViewPager on it.
        viewPager = view.findViewById(R.id.mViewPager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Keeps one page on each side of the current one created.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast. The elements are taken to be VideoInfo, as newInstance stored them.
            videos = (List) getArguments().getSerializable("video_url");

            Log.e("TAG", "video url in player >>>> " + videoUrl);
        }


    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Player.EventListener.super.onPlayerError(error);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    // like clicked callback
    @Override
    public void onLikeClicked() {
        Log.e("TAG", "**** 5 like clicked");
        // pagerAdapter is set in setupViewPager, so this expects the pager to be built before a
        // like arrives.
        pagerAdapter.showInterstitialAd();
    }

    /**
     * Captures the target visibility when it is posted, and applies it in run() only if the bar
     * view has been found.
     */
    private class ProgressTask implements Runnable {

        private boolean visible;

        ProgressTask(boolean show) {
            visible = show;
        }

        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
