/*
 * Shows search results as a one-column list, fetching pages from the server and adding each page's
 * rows to the same list. onCreateView registers on the event bus, wires the row click, the scroll
 * listener and the button, then loads page 1. Each scroll to the end loads the next page after a
 * one-second delay, until a page comes back empty or unreadable. videoItems is shared with the
 * adapter, so appending to it and notifying is enough. ActionEvent and NotifyEvent from the bus
 * redraw rows after counts change in the opened video.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.ActionEvent;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.EndlessScrollListener;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;
import com.lornero.videostatus.util.RequestEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CategoryAdapter;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;
import cz.msebera.android.httpclient.Header;

/**
 * The list form of the search (args "search" and "typeLayout", the filter): full-width rows with
 * counts, further pages on scroll until an empty page. The button switches back to the grid.
 */
public class SearchLandscapeFragment extends Fragment {

    private List<VideoInfo> videoItems;
    private CategoryAdapter videoAdapter;
    private MessageHelper prefs;
    private String searchText;
    private String filterValue;
    private TextView emptyView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private ItemClickListener itemClickListener;
    /**
     * Set on the first empty page or unreadable response, and then blocks every later scroll load;
     * nothing resets it.
     */
    private boolean reachedEnd = false;
    /**
     * The page number sent with the next request; starts at 1 and is raised only by the scroll
     * listener, never by a failed request.
     */
    private int page = 1;
    /**
     * Id of the last video opened from this list; getMessage only accepts events for this id.
     */
    private String selectedId;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu before the default handling, so no toolbar
        // actions show on this screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_cat_fragment, container, false);

        // Paired with the unregister in onDestroyView, so each new view registers once and no
        // events reach a destroyed view.
        EventBusHolder.getBus().register(this);
        videoItems = new ArrayList<>();
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type, String id) {
                // count changes of the opened video come back as an ActionEvent for this id
                selectedId = id;
                Fragment fragment = new FavoriteDetailFragment();
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("type", type);
                args.putInt("position", position);
                fragment.setArguments(args);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The video URL is both the tag and the back-stack name. Adding rather than
                // replacing leaves this list and its scroll position under the detail screen for
                // when back is pressed.
                ft.add(R.id.frameLayout_main, fragment, videoItems.get(position).getUrl());
                ft.addToBackStack(videoItems.get(position).getUrl());
                ft.commit();
            }
        };
        prefs = new MessageHelper(getActivity(), itemClickListener);

        // Arguments must be set; without them getArguments() is null and this line throws.
        searchText = getArguments().getString("search");
        filterValue = getArguments().getString("typeLayout");
        MainActivity.toolbar.setTitle(searchText);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        FloatingActionButton gridFab = view.findViewById(R.id.fab_sub_category);
        progressBar = view.findViewById(R.id.progressbar_sub_category);
        emptyView = view.findViewById(R.id.textView_sub_category);
        recyclerView = view.findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        // one column: the scroll listener pages a GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // The listener's own page count is not used; the field page is. For example, after
                // page 1 a scroll to the end waits 1000 ms, sets page to 2 and requests page 2.
                // reachedEnd is checked when the scroll happens, not when the delayed call runs.
                if (!reachedEnd) {
                    new Handler().postDelayed(() -> {
                        page = page + 1;
                        loadSearchPage();
                    }, 1000);
                }
            }
        });

        gridFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_potrait));
        gridFab.setOnClickListener(v -> {
            Fragment fragment = new SearchResultFragment();
            Bundle b = new Bundle();
            b.putString("search", searchText);
            // The grid always gets "Portrait" as its filter, whatever filter this list was opened
            // with. Replacing without a back stack entry means back does not return to this list.
            b.putString("typeLayout", "Portrait");
            fragment.setArguments(b);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameLayout_main, fragment, searchText);
            ft.commit();
        });

        loadSearchPage();
        setHasOptionsMenu(true);
        return view;
    }

    private void loadSearchPage() {
        // The delayed scroll load can fire after the fragment has left its activity; the request
        // needs the activity for its encoder and resources.
        if (getActivity() == null) {
            return;
        }
        // Offline, only a message is shown. reachedEnd stays false, so a later scroll tries again.
        if (!MessageHelper.isNetworkAvailable(getActivity())) {
            prefs.showMessage(getResources().getString(R.string.internet_connection));
            return;
        }
        // "0" is sent for a guest; a logged-in user sends the stored id.
        String userId = "0";
        if (prefs.sharedPreferences.getBoolean(prefs.keyIsLoggedIn, false)) {
            userId = prefs.sharedPreferences.getString(prefs.keyUserId, null);
        }
        // A null adapter means no row has been shown yet, so only this first load clears the list
        // and shows the spinner; later pages load with the list in place.
        if (videoAdapter == null) {
            videoItems.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // 240000 ms, that is four minutes, for the connect and response timeouts.
        client.setTimeout(240000);
        // The request starts from the fields of a RequestEncoder turned into JSON by Gson. The
        // search fields are added, and the whole object is encoded into the single "data"
        // parameter.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObject.addProperty("method_name", "search_video");
        jsonObject.addProperty("search_text", searchText);
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("filter_value", filterValue);
        RequestParams params = new RequestParams();
        params.put("data", RequestEncoder.encode(jsonObject));
        client.post(ApiConstants.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The response can arrive after the view is destroyed; views and resources are
                // then left alone.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                Log.d("Response", new String(response));
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(new String(response));
                    // A server error is shown as a warning for status "-2", otherwise as a plain
                    // message. The list, page and reachedEnd stay as they were.
                    if (jsonObject.has(ApiConstants.ERROR_KEY)) {
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equals("-2")) {
                            prefs.showWarning(message);
                        } else {
                            prefs.showMessage(message);
                        }
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.DATA);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // Each JSON key feeds one constructor argument in this order, with an
                        // empty first argument. Any missing key throws JSONException and ends in
                        // the catch below.
                        videoItems.add(new VideoInfo("", item.getString("id"), item.getString("cat_id"),
                                item.getString("video_title"), item.getString("video_url"), item.getString("video_layout"),
                                item.getString("video_thumbnail_b"), item.getString("video_thumbnail_s"),
                                item.getString("totel_viewer"), item.getString("total_likes"),
                                item.getString("category_name"), item.getString("already_like")));
                    }
                    // Only an empty page stops paging; a short page still lets the next scroll ask
                    // for more.
                    if (jsonArray.length() == 0) {
                        reachedEnd = true;
                    }
                    // The first page with rows creates the adapter over videoItems itself, so
                    // later pages need only notifyDataSetChanged. If the first page is empty, the
                    // adapter stays null and the empty text shows.
                    if (videoAdapter == null) {
                        if (videoItems.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            videoAdapter = new CategoryAdapter(getActivity(), videoItems, itemClickListener, "search");
                            recyclerView.setAdapter(videoAdapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                    } else {
                        videoAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable response stops paging for good. The empty text shows only if
                    // no rows have been displayed yet.
                    reachedEnd = true;
                    if (videoAdapter == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    prefs.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                // On a network failure reachedEnd stays false, so the next scroll requests the
                // following page number.
                progressBar.setVisibility(View.GONE);
                prefs.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(this);
    }

    /** New counts of the video opened from this list. */
    @Subscribe
    public void getMessage(ActionEvent event) {
        // Events are taken only for the video opened from this list, and only at a position inside
        // the list. The position is the one passed to the detail screen in its arguments.
        if (videoAdapter == null || selectedId == null || !selectedId.equals(event.getId())
                || event.getPosition() >= videoItems.size()) {
            return;
        }
        VideoInfo item = videoItems.get(event.getPosition());
        // Going through the types: "view" updates only the format field, "like" only the extension
        // and author, and any other type updates all three.
        if (!event.getType().equals("view")) {
            item.setExtension(event.getExtension());
            item.setAuthor(event.getAuthor());
        }
        if (!event.getType().equals("like")) {
            item.setFormat(event.getFormat());
        }
        videoAdapter.notifyItemChanged(event.getPosition());
    }

    @Subscribe
    public void getNotify(NotifyEvent event) {
        // The adapter check is in the loop condition, so with no adapter nothing runs. Every row
        // with a matching id is redrawn, not just the first.
        for (int i = 0; videoAdapter != null && i < videoItems.size(); i++) {
            if (videoItems.get(i).getId().equals(event.getId())) {
                videoAdapter.notifyItemChanged(i);
            }
        }
    }
}
