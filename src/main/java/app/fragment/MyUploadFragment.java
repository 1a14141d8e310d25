/*
 * Shows the videos uploaded by one user in a two-column grid, loaded from the server one page at a
 * time. onCreateView reads the user id and filters from the arguments and starts the first load.
 * It also installs an endless-scroll listener that, one second after each scroll trigger, advances
 * apiPage and calls fetchContent again. fetchContent checks connectivity and then calls
 * requestVideos, which posts an encoded request for the current page. Its handler appends the
 * parsed items to videos, builds the VideoAdapter on the first non-empty page and only notifies it
 * after that. A null adapter means nothing has been shown yet, and most branches depend on it.
 * VideoCountEvent updates the counters of single items by position.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.EndlessScrollListener;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.lornero.videostatus.util.VideoCountEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.adapter.VideoAdapter;
import app.ui.callback.ItemClickListener;
import app.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUploadFragment extends Fragment {



    private MessageHelper messenger;
    private ItemClickListener listener;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * These are the items passed to VideoAdapter. Each later page is appended here and the adapter
     * is then notified.
     */
    private List<VideoInfo> videos;
    private String layoutType;
    private String type;
    private String userId;
    private TextView emptyText;
    private ProgressBar progressBar;
    private LayoutAnimationController layoutAnimation;
    /**
     * This is set after an empty page once items are shown, or after an unparseable response. The
     * scroll listener then stops requesting pages.
     */
    private boolean isLastPage = false;
    /**
     * This is the 1-based page sent as "page". It is raised before each load-more and lowered when
     * that load cannot run or fails. For example, after page 2 has loaded, a scroll sets 3;
     * offline it falls back to 2, so the next scroll asks for 3 again.
     */
    private int apiPage = 1;

    private void fetchContent() {

        // The delayed load-more can fire after the fragment is detached, and then there is no
        // activity to use.
        if (getActivity() == null) {
            return;
        }
       if (MessageHelper.isNetworkAvailable(getActivity())) {
            requestVideos(userId);
        } else {

            // Without a connection and with nothing shown yet, the grid is hidden and the no-data
            // text is shown. Videos already shown stay, and the page reached goes back to the
            // last one loaded.
            if (adapter == null) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_data_found));

                recyclerView.setVisibility(View.GONE);
            } else {
                apiPage--;
            }

            messenger.showMessage(getResources().getString(R.string.internet_connection));


        }
    }

    private void requestVideos(String id) {
        // Only the first load clears the list and shows the full-screen spinner. A load-more keeps
        // the items already shown.
        if (adapter == null) {
            videos.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 240000 ms, which is four minutes.
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        // The request body starts from the fields of a RequestEncoder serialised by Gson, then
        // gets the method, user, profile type and page added. The whole object is encoded into the
        // single "data" parameter.
        JsonObject jsonObj = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
        jsonObj.addProperty("method_name", "landscape_videos");
        jsonObj.addProperty("user_id", id);
        jsonObj.addProperty("type", "user_profile");
        jsonObj.addProperty("page", apiPage);
        client.cancelAllRequests(true);
        params.put("data", RequestEncoder.encode(jsonObj));
        client.post(ApiConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // A response that arrives after the fragment has been detached is ignored.
                if (MyUploadFragment.this.getActivity() != null) {
                    Log.d("Response", new String(bytes));
                    String response = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A status key means the server sent a message instead of data. A "-2"
                        // status is shown as an alert and any other status as a plain message. No
                        // items are added, and the spinner is still hidden further down.
                        if (jsonObject.has(ApiConstants.statusKey)) {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (status.equals("-2")) {
                                MyUploadFragment.this.messenger.showAlert(message);
                            } else {
                                MyUploadFragment.this.messenger.showMessage(message);
                            }
                        } else {
                            // A missing data array, or an item without "id", throws JSONException
                            // and is handled by the catch below. The other fields use optString,
                            // which gives "" when they are absent.
                            JSONArray jsonArray = jsonObject.getJSONArray(ApiConstants.dataKey);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                String id = jsonObj.getString("id");
                                String cat_id = jsonObj.optString("cat_id");
                                String video_title = jsonObj.optString("video_title");
                                String video_url = jsonObj.optString("video_url");
                                String video_layout = jsonObj.optString("video_layout");
                                String video_thumbnail_b = jsonObj.optString("video_thumbnail_b");
                                String video_thumbnail_s = jsonObj.optString("video_thumbnail_s");
                                String total_like = jsonObj.optString("total_likes");
                                String totel_viewer = jsonObj.optString("totel_viewer");
                                String category_name = jsonObj.optString("category_name");
                                String already_like = jsonObj.optString("already_like");
                                String total_comment = jsonObj.optString("total_comment");
                                String can_like = jsonObj.optString("can_like");
                                String can_comment = jsonObj.optString("can_comment");
                                String uid = jsonObj.optString("user_id");
                                String username = jsonObj.optString("user_name");
                                String image = jsonObj.optString("profile_img");
                                String follower = jsonObj.optString("total_followers");
                                String following = jsonObj.optString("total_following");
                                String video = jsonObj.optString("user_video_count");
                                String isFollowing = jsonObj.optString("isFollowing");
                                // The user and permission fields go into the generic setters
                                // below. The user id is stored in description, the profile image
                                // in tags, the followers in hash, the following count in subtitle,
                                // the video count in parent, the comment count in quality,
                                // can_like in note and can_comment in comment.
                                VideoInfo videoInfo = new VideoInfo("", id, cat_id, video_title, video_url, video_layout, video_thumbnail_b, video_thumbnail_s, totel_viewer, total_like, category_name, already_like);
                                videoInfo.setDescription(uid);
                                videoInfo.setUserName(username);
                                videoInfo.setTags(image);
                                // An isFollowing of "1", in any case, becomes "true", and anything
                                // else, including a missing value, becomes "false". The raw value
                                // is also kept in label.
                                videoInfo.setTitle(isFollowing.equalsIgnoreCase("1") ? "true" : "false");
                                videoInfo.setHash(follower);
                                videoInfo.setSubtitle(following);
                                videoInfo.setParent(video);
                                videoInfo.setQuality(total_comment);
                                videoInfo.setLabel(isFollowing);
                                videoInfo.setNote(can_like);
                                videoInfo.setComment(can_comment);
                                MyUploadFragment.this.videos.add(videoInfo);
                            }
                            // An empty page ends paging only once items are shown. An empty first
                            // page leaves adapter null, and the branch below shows the empty text.
                            if (jsonArray.length() == 0 && MyUploadFragment.this.adapter != null) {
                                MyUploadFragment.this.adapter.hideProgress();
                                MyUploadFragment.this.isLastPage = true;
                            }
                            if (MyUploadFragment.this.adapter == null) {
                                if (MyUploadFragment.this.videos.size() == 0) {
                                    MyUploadFragment.this.emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    MyUploadFragment.this.emptyText.setVisibility(View.GONE);
                                    // The adapter and the fall-down layout animation are set up
                                    // once, on the first non-empty page.
                                    MyUploadFragment.this.adapter = new VideoAdapter(MyUploadFragment.this.getActivity(), MyUploadFragment.this.videos, MyUploadFragment.this.userId, "my_video", MyUploadFragment.this.listener, MyUploadFragment.this);
                                    MyUploadFragment.this.adapter.setFragment(MyUploadFragment.this);
                                    MyUploadFragment.this.recyclerView.setAdapter(MyUploadFragment.this.adapter);
                                    MyUploadFragment.this.recyclerView.setLayoutAnimation(MyUploadFragment.this.layoutAnimation);
                                }
                            } else {
                                // For later pages the whole data set is refreshed instead of only
                                // the inserted range.
                                MyUploadFragment.this.adapter.notifyDataSetChanged();
                            }
                        }
                        if (MyUploadFragment.this.progressBar != null) {
                            MyUploadFragment.this.progressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any parse error stops further paging.
                        MyUploadFragment.this.isLastPage = true;
                        if (MyUploadFragment.this.progressBar != null && MyUploadFragment.this.getActivity() != null) {
                            MyUploadFragment.this.progressBar.setVisibility(View.GONE);
                            MyUploadFragment.this.emptyText.setVisibility(View.VISIBLE);
                            // When items are already on screen, they stay visible: the empty text
                            // is hidden again and the adapter's progress is hidden.
                            if (MyUploadFragment.this.adapter != null) {
                                MyUploadFragment.this.adapter.hideProgress();
                                MyUploadFragment.this.isLastPage = true;
                                MyUploadFragment.this.emptyText.setVisibility(View.GONE);
                            }
                            messenger.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only the spinner is hidden here, and isLastPage is left unchanged. A failed
                // load-more takes the page reached back to the last one loaded.
                if (MyUploadFragment.this.adapter != null) {
                    // A failed first load leaves apiPage at 1.
                    MyUploadFragment.this.apiPage--;
                }
                // The message is shown only while the fragment is still attached.
                if (MyUploadFragment.this.getActivity() != null && MyUploadFragment.this.progressBar != null) {
                    MyUploadFragment.this.progressBar.setVisibility(View.GONE);
                    messenger.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_upload_fragment, container, false);
        // This must stay paired with the unregister in onDestroyView.
        EventBusHolder.getBus().register(MyUploadFragment.this);


                          listener=new ItemClickListener() {
                              @Override
                              public void onItemClick(int clickedPosition, String type, String id) {
                                  // A tap opens FavoriteDetailFragment with the item's id, type
                                  // and position. It is added on top of frameLayout_main rather
                                  // than replacing it, so Back pops it.
                                  Fragment fragment=new FavoriteDetailFragment();
                                  Bundle bundle =new Bundle();
                                  bundle.putString("id",id);

                                  bundle.putString("type",type);
                                  bundle.putInt("position",clickedPosition);

                                  fragment.setArguments(bundle);

                                  FragmentTransaction oTransection =getActivity().getSupportFragmentManager().beginTransaction();
                                  // The clicked position indexes videos directly, and that item's
                                  // URL is used as both the fragment tag and the back-stack name.
                                  oTransection.add(R.id.frameLayout_main,fragment,videos.get(clickedPosition).getUrl());
                                  oTransection.addToBackStack(videos.get(clickedPosition).getUrl());
                                  oTransection.commit();

                              }
                          };


                         messenger=new MessageHelper(getActivity(),listener);



                videos=new ArrayList<>();

                        // All three arguments are read here. userId is the value sent as user_id,
                        // and saveState writes the same keys back.
                        layoutType =getArguments().getString("typeLayout");
                        type =getArguments().getString("type");
                        userId =getArguments().getString("id");

                        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

                          progressBar=(ProgressBar)view.findViewById(R.id.progressbar_myUpload_fragment);
                          emptyText= view.findViewById(R.id.textView_myUpload_fragment);
                          recyclerView = view.findViewById(R.id.recyclerView_myUpload_fragment);

                         recyclerView.setHasFixedSize(true);
                         // The grid has two columns.
                         GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);


                        recyclerView.setLayoutManager(mLayoutManager);

                        recyclerView.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
                                     @Override
                                     public void onLoadMore(int current_page, int toalSize) {
                                               if (!isLastPage)
                                               {
                                                            // The handler is created on the calling thread, and
                                                            // the load starts after a delay of 1000 ms. The page
                                                            // is advanced only when the delayed task runs.
                                                            new Handler().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {

                                                                                        apiPage++;
                                                                                        fetchContent();
                                                                               }
                                                                                }, 1000);
                                                } else {
                                                     adapter.hideProgress();
                                                        }
                                              }
                                  });



                         // Both views stay hidden until the first response, or the offline branch,
                         // decides what to show.
                         emptyText.setVisibility(View.GONE);
                         progressBar.setVisibility(View.GONE);
                         fetchContent();


           return view;
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(MyUploadFragment.this);
    }

    // Applies a counter update to one item; the event type tells which counters changed
    @Subscribe
    public void getView(VideoCountEvent response) {
        if (adapter != null) {
            // The event position indexes videos directly and must be within its range. setFormat
            // takes the view count, setExtension the like count and setAuthor the already-liked
            // flag. For any other event type nothing is changed, but the item is still re-bound.
            int pastVisiblesItems = response.getPosition();
            switch (response.getType()) {
                case "all":
                    videos.get(pastVisiblesItems).setFormat(response.getTotalView());
                    videos.get(pastVisiblesItems).setExtension(response.getTotalLike());
                    videos.get(pastVisiblesItems).setAuthor(response.getAlreadyLike());
                    break;
                case "view":
                    videos.get(pastVisiblesItems).setFormat(response.getTotalView());
                    break;
                case "like":
                    videos.get(pastVisiblesItems).setExtension(response.getTotalLike());
                    videos.get(pastVisiblesItems).setAuthor(response.getAlreadyLike());
                    break;
            }
            adapter.notifyItemChanged(pastVisiblesItems);
        }
    }

    // Puts the current paging and filter state into the given intent
    public void saveState(Intent putExtra) {
        // The page is stored under "apiPage", and the filters under the same keys that
        // onCreateView reads from the arguments.
        putExtra.putExtra("apiPage", apiPage);
        putExtra.putExtra("typeLayout", layoutType);
        putExtra.putExtra("type", type);
        putExtra.putExtra("id", userId);
    }
}
