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
import app.ui.adapter.VideoPagerAdapter;
import app.ui.callback.LikeClickListener;
import d.f.b.b.a0;
import d.f.b.b.b1;
import d.f.b.b.n1.d0;
import d.f.b.b.o0;
import d.f.b.b.q0;
import d.f.b.b.r0;
import d.f.d.e_2;
import d.f.d.m;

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
 * methods only pass their arguments on to r0.
 */
public class VideoPlayerSheet extends Fragment implements q0.b_2, LikeClickListener {


    private String videoUrl;
    private MessageHelper messageHelper;

    //Mutual handler for managing progress task
    private Handler handler = new Handler();

    private SmoothProgressBar progressBar;
    private PlayerView playerView;
    private ViewPager2 viewPager;

    private VideoPagerAdapter pagerAdapter;

    private int apiPage;
    private String userId;

    private boolean loadingMore;
    private ProgressTask pendingTask;
    private int currentPage;

    private List<VideoInfo> videos;
    private ViewPager2.i_2 pageChangeListener = new ViewPager2.i_2() {

        @Override
        public void c(int position) {
            super.c(position);
            Log.i("VideoFragment", "OnPageChangeCallback: " + position);
            // Every page selection records the position and checks whether the last item is
            // reached.
            currentPage = position;
            if (pagerAdapter != null) {
                checkLastPage();
            }
        }
    };


    /**
     * A fetch starts only on the last item and only while no fetch is running. Example: the bundle
     * gives apiPage 2, and reaching the last item requests page 3.
     */
    private void checkLastPage() {
        if (viewPager != null && pagerAdapter != null) {
            int currentItem = viewPager.getCurrentItem();
            int lastItem = pagerAdapter.g() - 1;
            if (!loadingMore && currentItem == lastItem) {
                // apiPage is incremented before the request and is not lowered again if the
                // request fails.
                apiPage = apiPage + 1;
                loadNextPage();
            }
        }
    }



    private void loadNextPage() {
        if (o() == null) {
            return;
        }
        setProgressVisible(true);

        // Set before sending, so a page change during the request cannot start a second fetch.
        loadingMore = true;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);

        RequestParams params = new RequestParams();

        m jsonObject = (m) new e_2().x(new RequestEncoder(o()));
        jsonObject.u("method_name", "landscape_videos");
        jsonObject.u("user_id", userId);
        jsonObject.u("type", "user_profile");
        jsonObject.t("page", apiPage);


        client.cancelAllRequests(true);

        params.put("data", RequestEncoder.encode(jsonObject));

        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (o() == null) {
                    return;
                }
                loadingMore = false;
                Log.d("Response", new String(bytes));
                String respo = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(respo);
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

                        // This local list shadows the field. Only the new page's items are
                        // appended to the adapter.
                        List<VideoInfo> videos = new ArrayList<>();

                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);

                            // "id" is required, and an entry without it throws, which drops the
                            // whole page with an error message. Every other key falls back to ""
                            // through optString.
                            String videoId = jsonObject1.getString("id");
                            String categoryId = jsonObject1.optString("cat_id");
                            String title = jsonObject1.optString("video_title");
                            String url = jsonObject1.optString("video_url");
                            String videoType = jsonObject1.optString("video_layout");
                            String videoBannerImg = jsonObject1.optString("video_thumbnail_b");
                            String videoSmallImg = jsonObject1.optString("video_thumbnail_s");
                            String likeCount = jsonObject1.optString("total_likes");
                            // Keys must match the response exactly, spelling included.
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
                            info.setDescription(userIdd);
                            info.setUserName(userName);
                            info.setTags(userImage);
                            // isFollowing "1" becomes the "true"/"false" flag that
                            // UserDetailsSheet reads. The raw value is also kept in label.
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

                        pagerAdapter.addVideos(videos);

                    }

                    setProgressVisible(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHelper.showError(Q().getString(R.string.failed_try_again));
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The flag is cleared before the null check, so a later page change can fetch
                // again even if o() returned null.
                loadingMore = false;
                if (o() == null) {
                    return;
                }
                setProgressVisible(false);
                messageHelper.showError(Q().getString(R.string.failed_try_again));
            }
        });

    }


    public static VideoPlayerSheet newInstance(List<VideoInfo> videoUrls, int postion, int apiPage, String typeLayout, String type, String id) {

        VideoPlayerSheet fragment = new VideoPlayerSheet();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList, or a ClassCastException follows.
        bundle.putSerializable("video_url", (Serializable) videoUrls);
        bundle.putInt("position", postion);
        bundle.putInt("apiPage", apiPage);
        bundle.putString("typeLayout", typeLayout);
        bundle.putString("type", type);
        bundle.putString("id", id);
        fragment.H1(bundle);
        return fragment;
    }

    private void setupViewPager() {

        // The last-page fetches continue from the apiPage passed in, for the user id passed as
        // "id".
        int position = u().getInt("position");
        apiPage = u().getInt("apiPage");
        String typeLayout = u().getString("typeLayout");
        String type = u().getString("type");
        userId = u().getString("id");

        pagerAdapter = new VideoPagerAdapter(this);
        pagerAdapter.setVideos(videos);

        viewPager.setAdapter(pagerAdapter);
        // Jumps straight to the starting position without animation.
        viewPager.j(position, false);
        viewPager.g(pageChangeListener);

    }

    /**
     * Each call cancels the pending change and schedules the new state 1500 ms later, so only the
     * last call within that window takes effect. Example: show at 0 ms and hide at 1000 ms means
     * the bar never appears, so buffering shorter than 1.5 s does not flash it.
     */
    private void setProgressVisible(boolean progressVisible) {
        if (handler != null && o() != null) {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
            pendingTask = new ProgressTask(progressVisible);
            handler.postDelayed(pendingTask, 1500);
        }
    }


    @Override
    public View D0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_prev_sheet, container, false);
    }

    @Override
    public void P(boolean playWhenReady, int playbackState) {
        // 3 = ready, 2 = buffering, 4 = ended, 1 = idle
        if (3 == playbackState) {
            Log.i("VideoFragment", "STATE_READY ");

            // READY hides the progress bar after the delay. The player view is shown only when
            // playback will start at once.
            setProgressVisible(false);

            if (playWhenReady) {
                //show video views when it will play only
                playerView.setVisibility(View.VISIBLE);
            }
        } else if (2 == playbackState) {
            Log.i("VideoFragment", "STATE_BUFFERING");

            //show progress bar
            setProgressVisible(true);

        } else if (4 == playbackState) {
            Log.i("VideoFragment", "STATE_ENDED");
        } else if (1 == playbackState) {
            Log.i("VideoFragment", "STATE_IDLE");
        }
    }

    @Override
    public void D(b1 timeline, int reason) {
        r0.k(this, timeline, reason);
    }

    @Override
    public void V0() {
        super.V0();

    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        messageHelper = new MessageHelper(o());
        //add players to view pager and set it
        setupViewPager();

    }


    @Override
    public void Q0() {
        super.Q0();

    }

    @Override
    public void f0(d0 trackGroups, d.f.b.b.p1.h_2 trackSelections) {
        r0.m(this, trackGroups, trackSelections);
    }

    @Override
    @Deprecated
    public void V(b1 timeline, Object manifest, int reason) {
        r0.l(this, timeline, manifest, reason);
    }

    @Override
    public void Z0(View view, Bundle savedInstanceState) {

        //init progress bar
        progressBar = view.findViewById(R.id.progressHorizontal);

        //to hide progress bar at initial state
        progressBar.setVisibility(View.GONE);
        viewPager = view.findViewById(R.id.mViewPager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Keeps one neighbouring page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void y() {
        r0.i(this);

    }

    @Override
    public void z0(Bundle savedInstanceState) {
        super.z0(savedInstanceState);
        if (u() != null) {
            // An unchecked cast, and the list is used as it was stored.
            videos = (List) u().getSerializable("video_url");

            Log.e("TAG", "video url in player >>>> " + videoUrl);
        }


    }

    @Override
    public void e(o0 playbackParameters) {
        r0.c(this, playbackParameters);
    }

    @Override
    public void g(int repeatMode) {
        r0.d(this, repeatMode);
    }

    @Override
    public void l0(boolean isPlaying) {
        r0.a(this, isPlaying);
    }

    @Override
    public void j(boolean isLoading) {
        r0.b(this, isLoading);
    }

    @Override
    public void l(int state) {
        r0.g(this, state);
    }

    @Override
    public void t(a0 error) {
        r0.e(this, error);
    }

    @Override
    public void E0(int reason) {
        r0.h(this, reason);
    }

    @Override
    public void F(boolean shuffleModeEnabled) {
        r0.j(this, shuffleModeEnabled);
    }

    // like clicked callback
    @Override
    public void onLikeClicked() {
        Log.e("TAG", "**** 5 like clicked");
        pagerAdapter.notifyLikeClicked();
    }

    /**
     * Deferred show or hide of the progress bar, posted by setProgressVisible.
     */
    private class ProgressTask implements Runnable {

        private boolean visible;

        ProgressTask(boolean show) {
            visible = show;
        }

        @Override
        public void run() {
            // It runs 1500 ms after posting, so the progress bar is checked for null before use.
            if (progressBar != null) {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
