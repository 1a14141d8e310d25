/*
 * Shows a video feed both as a vertical swipe pager and as a list, loaded page by page from the
 * API. onActivityCreated sets up the pager and calls loadVideos. Its response handler turns the
 * JSON array into VideoInfo objects, appends them to videoList, starts the pre-loading services
 * and feeds both the list adapter and the pager adapter. Reaching the last pager item asks for the
 * next page, and pull-to-refresh starts again at page 1. The fields page, loading and endReached
 * coordinate these requests, event-bus subscribers patch rows in place, and onResume refreshes the
 * coin count and shows any pending ad.
 */
package app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.service.VideoPreLoadingService;
import com.lornero.videostatus.service.VideoPreLoadingServiceNew;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;
import com.lornero.videostatus.util.RequestEncoder;
import com.lornero.videostatus.util.SliderNotifyEvent;
import com.lornero.videostatus.util.VideoEvent;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.adapter.VideoPagerAdapter;
import app.adapter.VideoListAdapter;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;
import app.ui.callback.LikeClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to VideoPagerAdapter, and onLikeClicked answers a like by showing an
 * interstitial ad.
 */
public class HomeFragment extends Fragment implements LikeClickListener {
    private MessageHelper prefs;
    private SliderLayout sliderLayout;
    private ProgressBar progressBar;
    private NestedScrollView nestedScrollView;
    private RecyclerView portraitList, landscapeList;
    private VideoListAdapter listAdapter;
    private TextView emptyText;
    private LinearLayout adapterContainer;
    /**
     * Holds every loaded page's videos in server order. The list adapter is built on this same
     * list, so its rows change when the list is cleared or appended to and the adapter is then
     * notified.
     */
    private List<VideoInfo> videoList;
    /**
     * Read by getSlider_notify to rebuild the slides; the position in each SliderNotifyEvent
     * indexes into this list.
     */
    private List<VideoInfo> sliderList;
    private ItemClickListener itemClickListener;
    private LayoutAnimationController layoutAnimation;
    /**
     * Set once the server returns an empty page or unparsable data. After that loadVideos does
     * nothing until a refresh or onCreate clears it.
     */
    private Boolean endReached = false;
    /**
     * Size of videoList just before the latest page was appended, used as the first inserted
     * position. For example, 20 existing rows plus a page of 10 notifies positions 20 to 29.
     */
    private int insertStart=0;
    private ImageView uploadButton;
    private LinearLayout sliderAdLayout, portraitAdLayout;
    private ViewPager2 viewPager;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Page number sent to the API, starting at 1. Page 1 means the pager and list contents are
     * replaced rather than extended.
     */
    private int page = 1;
    /**
     * True while a feed request is in flight, so loadNextPageIfNeeded does not raise page twice
     * for one request.
     */
    private boolean loading = false;
    private SwipeRefreshLayout swipeRefresh;
    private TextView coinsText;
    /**
     * Set by adReceiver and consumed once in onResume, so the ad is shown on return to the fragment
     * rather than inside the receiver.
     */
    private boolean showAdPending;

    /**
     * Registered for the local broadcast action show_ad in onActivityCreated and removed in
     * onDestroy.
     */
    BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("show_ad")) {
                showAdPending = true;
            }
        }
    };

    /**
     * Feeds one page into the pager adapter. On page 1 the adapter is cleared and set on the pager
     * again, so the pager starts from the first item. On later pages the items are appended and
     * the adapter is only notified, which keeps the current position. If no adapter exists yet,
     * one is created and set.
     */
    private void showVideos(List<VideoInfo> videos) {
        if(page == 1){
            if(pagerAdapter != null)
                pagerAdapter.clearItems();
        }

        if(pagerAdapter != null) {
            pagerAdapter.addItems(videos);
            if(page != 1){
                pagerAdapter.notifyDataSetChanged();
                return;
            }

        }else{
            pagerAdapter = new VideoPagerAdapter(this);
            pagerAdapter.addItems(videos);
        }

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The refresh layout is null until onCreateView has run, because responses can arrive before
     * then.
     */
    private void setRefreshing(boolean b){
        if(swipeRefresh != null)
            swipeRefresh.setRefreshing(b);
    }

    /**
     * Creates an empty adapter and attaches pageListener. It is called in onActivityCreated before
     * the first loadVideos, so the listener is in place when items arrive.
     */
    private void setupPager() {
        pagerAdapter = new VideoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(pageListener);
    }

    /**
     * Casts the host to MainActivity; nothing happens when the fragment is detached.
     */
    private void openRecorder() {
        if(getActivity() != null)
            ((MainActivity)getActivity()).openVideoRecorder();
    }

    /** Both pre-loading services cache the page's videos; the new one takes the first, reached next. */
    private void onVideosLoaded(List<VideoInfo> videos) {
        ArrayList<String> urls = new ArrayList<>();
        for (VideoInfo video : videos)
            urls.add(video.getVideoUrl());
        // getActivity() is not checked here because the only caller, onSuccess, has already
        // returned when it is null.
        getActivity().startService(new Intent(getActivity(), VideoPreLoadingService.class).putStringArrayListExtra("videos", urls));
        getActivity().startService(new Intent(getActivity(), VideoPreLoadingServiceNew.class)
                .putStringArrayListExtra("videos", urls).putExtra("isHigh", true));
    }

    /**
     * The recorder needs both CAMERA and RECORD_AUDIO. If either is missing, both are requested
     * together with code 9051, and the answer is handled in onRequestPermissionsResult.
     */
    private void checkPermissions() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            }, 9051);
        } else {
            // Both permissions are already held, so the recorder opens at once without a request.
            openRecorder();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, container, false);
        // Subscribes getMessage, getNotify and getSlider_notify; onDestroyView pairs with this.
        EventBusHolder.getInstance().register(this);

        // Only the home_sub type, which is the type given to the list adapter, opens a detail
        // fragment. The position p indexes videoList, and that video's URL becomes both the
        // fragment tag and the back-stack name.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int p, String type, String Cat_id) {
                if(type.equals("home_sub")){
                    final String TAG = videoList.get(p).getUrl();
                    Fragment fragment = new FavoriteDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("id", Cat_id);
                    args.putString("type", type);
                    args.putInt("position", p);
                    fragment.setArguments(args);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // add rather than replace keeps this fragment and its loaded pages underneath
                    // the detail view, so they are still there when the back stack pops.
                    ft.add(R.id.frameLayout_main, fragment, TAG);
                    ft.addToBackStack(TAG);
                    ft.commit();
                }
            }
        };

        prefs = new MessageHelper(getActivity(), itemClickListener, null, null);

        // The slider is screen-wide and half as tall plus 100 px; for example, a width of 1080
        // gives a height of 640.
        int width = prefs.getScreenWidth();
        videoList = new ArrayList<>();
        sliderList = new ArrayList<>();

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        viewPager = v.findViewById(R.id.mViewPager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // One page on each side stays attached, so the neighbouring video is ready when the user
        // swipes to it.
        viewPager.setOffscreenPageLimit(1);

        coinsText = v.findViewById(R.id.txtCoins);
        coinsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openRewardPoints();
            }
        });

        swipeRefresh = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // Clears endReached so loadVideos will run again, and resets page to 1 so the response
        // replaces both the list and the pager.
        swipeRefresh.setOnRefreshListener(() -> {
            endReached = false;
            page = 1;
            setRefreshing(true);
            loadVideos();
        });


        sliderLayout = v.findViewById(R.id.custom_indicator_home_fragment);
        sliderLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (width/2)+100));
        nestedScrollView = v.findViewById(R.id.nestedScrollView_home_fragment);
        uploadButton = v.findViewById(R.id.imgVideoUploadBtn);
        uploadButton.setAlpha(0.7f);
        // Brightens the button while it is pressed and fades it back on release. Every path
        // returns false, so the click listener on the same view still receives the event.
        uploadButton.setOnTouchListener((view, event) -> {
            final float alpha;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    alpha = 1.0f;
                    break;
                case MotionEvent.ACTION_UP:
                    alpha = 0.7f;
                    break;
                default:
                    return false;
            }

            view.animate().alpha(alpha).setDuration(400);
            return false;
        });
        emptyText = v.findViewById(R.id.textView_home_fragment);
        adapterContainer = v.findViewById(R.id.linearLayout_home_adapter);
        progressBar = v.findViewById(R.id.progressbar_home_fragment);
        sliderAdLayout = v.findViewById(R.id.linearLayout_adSlider_home_fragment);
        portraitAdLayout = v.findViewById(R.id.linearLayout_adPor_home_fragment);
        portraitList = v.findViewById(R.id.recyclerView_portrait_home_fragment);
        landscapeList = v.findViewById(R.id.recyclerView_landscape_home_fragment);


        // The list area and the empty message stay hidden until the first feed response decides
        // which one to show.
        adapterContainer.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        // The same ad kind is placed in both the slider and portrait ad slots, chosen by the
        // helper's useAltAds flag.
        if (prefs.useAltAds){
            prefs.showAltAds(sliderAdLayout);
            prefs.showAltAds(portraitAdLayout);
        } else{
            prefs.showAds(sliderAdLayout);
            prefs.showAds(portraitAdLayout);
        }

        // This list scrolls horizontally with nested scrolling off, so the surrounding scroll view
        // handles vertical movement.
        portraitList.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        portraitList.setLayoutManager(horizontalLayoutManager);
        portraitList.setFocusable(false);
        portraitList.setNestedScrollingEnabled(false);


        // Vertical list whose size is not fixed, because rows are appended page by page.
        landscapeList.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        landscapeList.setLayoutManager(mLayoutManager);
        landscapeList.setFocusable(false);
        landscapeList.setNestedScrollingEnabled(false);


        uploadButton.setOnClickListener(view -> checkPermissions());

        return v;
    }

    /**
     * Posts one feed request for the current page. The user id is sent as 0 when no id is stored
     * or the login flag is false. The method name, user id and page are added to the JSON tree
     * made from RequestEncoder, and the whole object is encoded into a single data parameter.
     */
    private void loadVideos() {
        if(endReached) return;
        loading = true;
        boolean loggedIn = prefs.preferences.getBoolean(prefs.loginKey, false);
        String uId = prefs.preferences.getString(prefs.userIdKey, null);
        if (uId == null || !loggedIn)
            uId = "0";

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 240000 ms, which is four minutes.
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        RequestEncoder msg = new RequestEncoder(getActivity());
        JsonObject data = (JsonObject) new Gson().toJsonTree(msg);
        data.addProperty("method_name", "landscape_videos");
        data.addProperty("user_id", uId);
        data.addProperty("page", page);

        client.cancelAllRequests(true);
        params.put("data", RequestEncoder.encode(data));

        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The loading flag and spinner are reset before the getActivity() check, so they clear
                // even if the response comes back too late.
                loading = false;
                setRefreshing(false);
                if (getActivity() == null)
                    return;

                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray;
                    JSONObject objectInfo;
                    List<VideoInfo> videoItems;
                    // A response carrying the error key only shows its message: status -2 uses the
                    // status dialog, any other status a plain message. The lists are left
                    // untouched in this case.
                    if (mainJson.has(ApiConstants.ERROR_KEY)) {
                        String msg = mainJson.getString("status");
                        String fl = mainJson.getString("message");
                        if (msg.equals("-2"))
                            prefs.showStatusDialog(fl);
                        else
                            prefs.showMessage(fl);

                    } else {
                        // On page 1 the old rows are dropped before the new ones are added, so a
                        // refresh replaces the list.
                        if(page == 1 && videoList != null)
                            videoList.clear();
                        int i;
                        jsonArray = mainJson.getJSONArray(ApiConstants.ARRAY_NAME);
                        videoItems = new ArrayList<>();

                        // id is read with getString and throws when absent, which sends the whole
                        // response to the catch. The other fields use optString and fall back to
                        // empty strings.
                        for (i = 0; i < jsonArray.length(); i++) {
                            objectInfo = jsonArray.getJSONObject(i);
                            String id = objectInfo.getString("id");
                            String cat_id = objectInfo.optString("cat_id");
                            String videoTitle = objectInfo.optString("video_title");
                            String videoUrl = objectInfo.optString("video_url");
                            String videoLayout = objectInfo.optString("video_layout");
                            String videoImgBig = objectInfo.optString("video_thumbnail_b");
                            String videoImgSma = objectInfo.optString("video_thumbnail_s");
                            String tolalLike = objectInfo.optString("total_likes");
                            String totalViews = objectInfo.optString("totel_viewer");
                            String catName = objectInfo.optString("category_name");
                            String alreadyLike = objectInfo.optString("already_like");
                            String totalComment = objectInfo.optString("total_comment");
                            String canLike = objectInfo.optString("can_like");
                            String canComment = objectInfo.optString("can_comment");
                            String userId = objectInfo.optString("user_id");
                            String userName = objectInfo.optString("user_name");
                            String profileImage = objectInfo.optString("profile_img");
                            String totalFollowers = objectInfo.optString("total_followers");
                            String totalFollowing = objectInfo.optString("total_following");
                            String userVideoCount = objectInfo.optString("user_video_count");
                            String isFollowing = objectInfo.optString("isFollowing");
                            // The first constructor argument is an empty string. After
                            // construction, the author fields go into general setters: description
                            // holds the user id, tags the profile image, hash and subtitle the
                            // follower and following counts, parent the video count, quality the
                            // comment count, label the raw follow flag, and note and comment the
                            // can-like and can-comment flags.
                            VideoInfo video = new VideoInfo("", id, cat_id, videoTitle, videoUrl, videoLayout, videoImgBig,
                                    videoImgSma, totalViews, tolalLike, catName, alreadyLike);
                            video.setDescription(userId);
                            video.setUserName(userName);
                            video.setTags(profileImage);
                            // isFollowing equal to 1, ignoring case, gives the title "true"; 0 or
                            // a missing value gives "false".
                            video.setTitle("1".equalsIgnoreCase(isFollowing) ? "true" : "false");
                            video.setHash(totalFollowers);
                            video.setSubtitle(totalFollowing);
                            video.setParent(userVideoCount);
                            video.setQuality(totalComment);
                            video.setLabel(isFollowing);
                            video.setNote(canLike);
                            video.setComment(canComment);
                            videoItems.add(video);
                        }
                        insertStart = videoList.size();
                        videoList.addAll(videoItems);
                        onVideosLoaded(videoItems);

                        // An empty page ends paging only once the list adapter exists. If the
                        // first response is empty, no adapter is created and the empty text is
                        // shown instead.
                        if (jsonArray.length() == 0 && listAdapter != null) {
                            endReached = true;
                            listAdapter.hideLoadMore();
                        }
                        if (listAdapter == null) {
                            if (videoList.size() != 0) {
                                listAdapter = new VideoListAdapter(getActivity(), videoList, itemClickListener, "home_sub");
                                landscapeList.setAdapter(listAdapter);
                                landscapeList.setLayoutAnimation(layoutAnimation);
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Page 1 replaced the rows; a later page's rows follow the old ones.
                            if (page == 1)
                                listAdapter.notifyDataSetChanged();
                            else
                                listAdapter.notifyItemRangeInserted(insertStart, videoItems.size());
                        }
                        // The pager receives only this page's items, and showVideos uses page to
                        // decide whether they replace or extend its contents.
                        showVideos(videoItems);
                        adapterContainer.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    endReached = true;
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);

                    if (listAdapter != null) {
                        endReached = true;
                        listAdapter.hideLoadMore();
                        emptyText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null)
                    return;
                // Clearing the spinner and the loading flag allows a new request. For example, a
                // failed request for page 3 leaves page at 2, and the next visit to the last item
                // raises it back to 3.
                setRefreshing(false);
                loading = false;
                // The next page was not loaded: it is asked for again on the next visit to the end.
                if (page > 1)
                    page--;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // Requests the next page once the last video in the pager is shown.
    private void loadNextPageIfNeeded() {
        if(viewPager == null || pagerAdapter == null)
            return;
        // getItemCount is a count, so the last index is one less. With 10 items the request fires
        // on item 9, and the loading check stops repeated selections from sending overlapping
        // requests.
        int currentItem = viewPager.getCurrentItem();
        int lastIndex = pagerAdapter.getItemCount();
        if(!loading && currentItem == (lastIndex - 1)) {
            page++;
            loadVideos();
        }
    }

    /**
     * Fetches the user's point total and writes it into coinsText. On a failed request or
     * unparsable data the text is cleared.
     */
    private void loadRewardPoints(String uId) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        RequestEncoder msg = new RequestEncoder(getActivity());
        JsonObject data = (JsonObject) new Gson().toJsonTree(msg);
        data.addProperty("method_name", "user_rewads_point");
        data.addProperty("user_id", uId);

        params.put("data", RequestEncoder.encode(data));
        client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONObject jsonObject;
                    JSONArray jsonArray;
                    if (mainJson.has(ApiConstants.ERROR_KEY)) {
                        String msg = mainJson.getString("status");
                        String fl = mainJson.getString("message");
                        if (msg.equals("-2"))
                            prefs.showStatusDialog(fl);
                        else
                            prefs.showMessage(fl);

                    } else {
                        jsonArray = mainJson.getJSONArray(ApiConstants.ARRAY_NAME);
                        // Each array entry overwrites the text, so the last entry's total_point is
                        // the one shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            String total_point = jsonObject.getString("total_point");
                            coinsText.setText(total_point);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    coinsText.setText("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                coinsText.setText("");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the registration done in setupPager. The null checks cover a fragment destroyed
        // before setupPager ran.
        if (viewPager != null && pageListener != null)
            viewPager.unregisterOnPageChangeCallback(pageListener);

        if(pagerAdapter != null)
            pagerAdapter.release();

        // Registration in onActivityCreated is guarded and may not have happened. Unregister errors
        // are logged so that super.onDestroy still runs.
        try{
            if(getActivity() != null){
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(adReceiver);
            }
        }
        catch (IllegalStateException | IllegalArgumentException e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register(this) call on EventBusHolder in onCreateView, so no events reach
        // this fragment after onDestroyView.
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Index 0 is the camera result and index 1 the audio result, in the order checkPermissions
        // asked for them. Any other outcome, including an empty result array, shows the
        // need-all-permissions message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED){
            openRecorder();
        }else {
            prefs.showMessage(getString(R.string.need_all_permissions_granted));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reward points are reloaded every time onResume runs.
        loadRewardPoints(prefs.preferences.getString(prefs.userIdKey, null));

        // Consumes the flag set by adReceiver and clears it after showing, so one broadcast gives
        // one ad.
        if (showAdPending) {
            pagerAdapter.showInterstitialAd();
            showAdPending = false;
        }
    }

    /**
     * Reached through LikeClickListener; each like shows an interstitial from the pager adapter.
     */
    @Override
    public void onLikeClicked() {
        Log.e("HomeFragment", "**** 5 like clicked");
        pagerAdapter.showInterstitialAd();
    }

    /**
     * Registered in setupPager and unregistered in onDestroy. Each onPageSelected call checks
     * whether the next page is needed.
     */
    private ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            Log.i("VideoFragment", "OnPageChangeCallback: " + position);
            if (pagerAdapter != null)
                loadNextPageIfNeeded();
        }
    };

    /**
     * Updates one row of videoList from a VideoEvent. The type view puts the view count into
     * format, like puts the count into extension and the state into author, and all does both. pos
     * indexes videoList directly. A type not listed changes no field, but the row is still
     * redrawn.
     */
    @org.greenrobot.eventbus.Subscribe
    public void getMessage(VideoEvent event) {
        if (listAdapter == null)
            return;
        int pos = event.getPosition();
        switch (event.getType()) {
            case "view":
                videoList.get(pos).setFormat(event.getViewCount());
                break;

            case "like":
                videoList.get(pos).setExtension(event.getLikeCount());
                videoList.get(pos).setAuthor(event.getLikeState());
                break;

            case "all":
                videoList.get(pos).setFormat(event.getViewCount());
                videoList.get(pos).setExtension(event.getLikeCount());
                videoList.get(pos).setAuthor(event.getLikeState());
                break;
        }
        listAdapter.notifyItemChanged(pos);
    }

    /**
     * Redraws every row whose id equals the event's video id, so a video that appears more than
     * once is refreshed at each position.
     */
    @org.greenrobot.eventbus.Subscribe
    public void getNotify(NotifyEvent event) {
        if (listAdapter == null)
            return;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId().equals(event.getVideoId())) {
                listAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Stores the new view count for one slider item, then rebuilds every slide. Each description
     * is the item's URL line followed by its formatted view count; format is parsed as a double.
     * The click handler opens the item at the slider's current position, and only the tag uses the
     * loop index.
     */
    @org.greenrobot.eventbus.Subscribe
    public void getSlider_notify(SliderNotifyEvent event) {
        int pos = event.getPosition();
        sliderList.get(pos).setFormat(event.getViewCount());

        if (sliderLayout == null)
            return;
        sliderLayout.removeAllSliders();
        for (int i = 0; i < sliderList.size(); i++) {
            BaseSliderView sliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getActivity());
            sliderView.description(sliderList.get(i).getUrl());
            sliderView.description(sliderView.getDescription() + "\n" + prefs.formatCount(Double.parseDouble(sliderList.get(i).getFormat())) + " " + getResources().getString(R.string.view));
            sliderView.image(sliderList.get(i).getDate());
            final int position = i;
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView baseSliderView) {
                    final String TAG = sliderList.get(position).getUrl();
                    Fragment fragment = new FavoriteDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("id", sliderList.get(sliderLayout.getCurrentPosition()).getId());
                    args.putString("type", "slider");
                    args.putInt("position", sliderLayout.getCurrentPosition());
                    fragment.setArguments(args);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.frameLayout_main, fragment, TAG);
                    ft.addToBackStack(TAG);
                    ft.commit();
                }
            });
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderLayout.addSlider(sliderView);
        }
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        sliderLayout.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.selectedColor),
                getResources().getColor(R.color.unselectedColor));
        sliderLayout.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupPager runs before loadVideos, so pageListener and an adapter exist when the first
        // page arrives.
        setupPager();
        loadVideos();

        try{
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(adReceiver, new IntentFilter("show_ad"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives every new instance the same start state: the first loadVideos asks for page 1 with
     * paging enabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        endReached = false;
        page = 1;
    }
}
