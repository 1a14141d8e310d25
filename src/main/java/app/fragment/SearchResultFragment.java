/*
 * Shows a two-column grid of search results for the search text and layout filter passed in the
 * fragment arguments, loading one page at a time from the backend. onCreateView sets up the grid,
 * the scroll listener and the click handlers, then calls loadSearchPage for page 1. Each later
 * page comes from scrolling: it bumps page and goes through the same loadSearchPage and
 * requestSearchPage path. Parsed items are appended to videoItems, and the adapter is created on
 * the first non-empty page and keeps that list, so later pages only need a change notification.
 * reachedEnd stops further requests, and EventBus events refresh the rows whose id matches.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.EndlessScrollListener;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.adapter.VideoAdapter2;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends Fragment {

    /**
     * Shared with the adapter once it exists. Appending here and calling notifyDataSetChanged is
     * how later pages appear.
     */
    private List<VideoInfo> videoItems;
    /**
     * Stays null until a first page returns at least one item. requestSearchPage uses null to mean
     * this is the first load.
     */
    private VideoAdapter2 videoAdapter;
    private MessageHelper prefs;
    private String searchText;
    private FloatingActionButton searchFab;
    private TextView emptyView;
    private ProgressBar progressBar;
    private String filterValue;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private ItemClickListener itemClickListener;
    /**
     * Set to true after an empty later page or a parse failure. After that, onLoadMore only hides
     * the loading row.
     */
    private Boolean reachedEnd = false;
    /**
     * 1-based page number sent with each request. It is incremented before a scroll-triggered
     * request, so the second request sends 2.
     */
    private int page = 1;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu drops items added by the activity or earlier fragments, so this screen
        // shows none. setHasOptionsMenu(true) in onCreateView is what makes this callback run.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);

        // Paired with the unregister in onDestroyView, so getNotify is only delivered while this
        // view exists.
        EventBusHolder.getInstance().register(this);
        videoItems = new ArrayList<>();
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type, String id) {
                // The detail fragment is added on top with a back-stack entry tagged by the video
                // URL, not swapped in. Back therefore returns to this list with its items and
                // scroll state intact.
                Fragment fragment = new FavoriteDetailFragment();
                Bundle b1 = new Bundle();
                // The id comes from the stored item at position, not from the id parameter of the
                // callback.
                b1.putString("id", videoItems.get(position).getId());
                b1.putString("type", type);
                b1.putInt("position", position);
                fragment.setArguments(b1);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frameLayout_main, fragment, videoItems.get(position).getUrl());
                fragmentTransaction.addToBackStack(videoItems.get(position).getUrl());
                fragmentTransaction.commit();
            }
        };
        prefs = new MessageHelper(getActivity(), itemClickListener);

        // Both "search" and "typeLayout" arguments are expected. getArguments() must be non-null
        // here.
        searchText = getArguments().getString("search");
        filterValue = getArguments().getString("typeLayout");

        MainActivity.toolbar.setTitle(searchText);

        //layout animation
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        searchFab = view.findViewById(R.id.fab_sub_category);
        progressBar = view.findViewById(R.id.progressbar_sub_category);
        emptyView = view.findViewById(R.id.textView_sub_category);

        searchFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_white_24px));
        recyclerView = view.findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        // Two columns. The span lookup below calls videoAdapter, which is only consulted after an
        // adapter has been set on the RecyclerView.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0 and 2 take the full row
                switch (videoAdapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // reachedEnd only becomes true after an empty page or a parse failure. From then
                // on, scrolling just repeats hideLoading.
                if (!reachedEnd) {
                    //Loading values
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // page is advanced inside the delayed runnable, right before the
                            // request. After a 1000 ms wait, page 1 becomes 2.
                            page = page + 1;
                            loadSearchPage();
                        }
                    }, 1000);
                } else {
                    videoAdapter.hideLoading();
                }

            }
        });
        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The landscape search replaces this fragment without a back-stack entry, so back
                // does not return here. It reuses the same search text with the filter fixed to
                // "Landscape".
                Fragment fragment = new SearchLandscapeFragment();
                Bundle b = new Bundle();
                b.putString("search", searchText);
                b.putString("typeLayout", "Landscape");
                fragment.setArguments(b);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout_main, fragment, searchText);
                fragmentTransaction.commit();
            }
        });

        // Starts the first page (page = 1) while videoAdapter is still null, which makes
        // requestSearchPage show the progress bar.
        loadSearchPage();
        setHasOptionsMenu(true);
        return view;
    }

    private void loadSearchPage() {
        // Delayed runnables can fire after the fragment is detached, so a missing activity ends
        // the load quietly.
        if (getActivity() == null) {
            return;
        }
        if (MessageHelper.isNetworkAvailable(getActivity())) {
            String userId;
            // Logged-out users are sent as user "0". Logged-in users send the stored id, which is
            // null if the key is absent.
            if (prefs.sharedPreferences.getBoolean(prefs.keyIsLoggedIn, false)) {
                userId = prefs.sharedPreferences.getString(prefs.keyUserId, null);
            } else {
                userId = "0";
            }
            requestSearchPage(userId);
        } else {
            prefs.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    private void requestSearchPage(String userId) {
        // First load only: starts from an empty list and shows the full-screen progress bar. Later
        // pages rely on the adapter's loading row instead.
        if (videoAdapter == null) {
            videoItems.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        if (getActivity() == null) {
            return;
        }
        final AsyncHttpClient client = new AsyncHttpClient();
        // 4 * 60000 ms = 240000 ms, a four-minute timeout.
        client.setTimeout(4 * 60000);
        RequestParams param = new RequestParams();
        // The request fields serialized from RequestEncoder are merged with the search fields into
        // one JSON object. That object is encoded into the single "data" form parameter.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "search_video");
        jsonObject.addProperty("search_text", searchText);
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("filter_value", filterValue);
        param.put("data", RequestEncoder.encode(jsonObject));
        client.post(ApiConstants.BASE_URL, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("Response", new String(response));

                String result = new String(response);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Server-reported errors show a warning for status "-2" and a plain message
                    // otherwise. Neither case changes reachedEnd or the list.
                    if (jsonObject.has(ApiConstants.ERROR_KEY)) {
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equals("-2")) {
                            prefs.showWarning(message);
                        } else {
                            prefs.showMessage(message);
                        }
                    } else {

                        JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.DATA);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject categoryResult = jsonArray.getJSONObject(i);
                            // Every key is read with getString, so a missing field in any item
                            // throws JSONException and lands in the catch below. Items parsed
                            // before it stay in the list.
                            String id = categoryResult.getString("id");
                            String catId = categoryResult.getString("cat_id");
                            String videoTitle = categoryResult.getString("video_title");
                            String videoUrl = categoryResult.getString("video_url");
                            String videoLayout = categoryResult.getString("video_layout");
                            String videoThumbnailB = categoryResult.getString("video_thumbnail_b");
                            String videoThumbnailS = categoryResult.getString("video_thumbnail_s");
                            String totalLikes = categoryResult.getString("total_likes");
                            String totalViewer = categoryResult.getString("totel_viewer");
                            String categoryName = categoryResult.getString("category_name");
                            String alreadyLike = categoryResult.getString("already_like");
                            videoItems.add(new VideoInfo("", id, catId, videoTitle, videoUrl, videoLayout, videoThumbnailB, videoThumbnailS, totalViewer, totalLikes, categoryName, alreadyLike));
                        }
                        // An empty page counts as the end only when earlier pages exist. An empty
                        // first page is handled below by the empty view.
                        if (jsonArray.length() == 0 && videoAdapter != null) {
                            reachedEnd = true;
                            videoAdapter.hideLoading();
                        }
                        if (videoAdapter == null) {
                            // With no adapter yet, the list decides between the empty message and
                            // building the adapter with its fall-down animation.
                            if (videoItems.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                //setting video item to the VideoAdapter
                                videoAdapter = new VideoAdapter2(getActivity(), videoItems, itemClickListener, "search");
                                recyclerView.setAdapter(videoAdapter);
                                recyclerView.setLayoutAnimation(layoutAnimation);
                            }
                        } else {
                            videoAdapter.notifyDataSetChanged();
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also ends paging. On a first load it leaves the empty view
                    // visible.
                    reachedEnd = true;
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    // When items are already shown, the empty view is hidden again and only the
                    // loading row is removed, so the existing results stay on screen.
                    if (videoAdapter != null) {
                        reachedEnd = true;
                        videoAdapter.hideLoading();
                        emptyView.setVisibility(View.GONE);
                    }
                    prefs.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                // Network failures hide the progress bar but leave reachedEnd false, so scrolling
                // can still trigger another request.
                progressBar.setVisibility(View.GONE);
                prefs.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getInstance().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void getNotify(NotifyEvent event) {
        // Every item with a matching id is rebound, not just the first, so duplicates in the list
        // are all refreshed.
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).getId().equals(event.getId())) {
                videoAdapter.notifyItemChanged(i);
            }
        }
    }


}
