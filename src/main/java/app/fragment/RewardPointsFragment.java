/*
 * Shows the reward-point history of the logged-in user. onCreateView prepares the list, then
 * refreshPoints checks network access and the login flag kept in MessageHelper's preferences. Only
 * when both are present does fetchRewardPoints post an encoded request. The response handler
 * either shows a status message or flattens the nested point arrays into FileEntry rows for
 * HistoryPointAdapter. The view fields and rewardPoints are shared with those asynchronous
 * callbacks, which touch them only while getActivity() is non-null.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.RequestEncoder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.adapter.HistoryPointAdapter;
import app.model.FileEntry;
import app.ui.callback.ItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardPointsFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private HistoryPointAdapter adapter;
    /**
     * Filled by the response handler and cleared at the start of each fetch, so a repeated fetch
     * never doubles the rows.
     */
    private List<FileEntry> rewardPoints;
    private com.lornero.videostatus.util.MessageHelper messageHelper;
    private ItemClickListener itemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.user_rm_fragment, container, false);

        rewardPoints = new ArrayList<>();

        // Rows react to no taps; the listener exists only to hand to MessageHelper.
        itemListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type, String id) {

            }
        };

        // Supplies the preferences, key names and message display used by refreshPoints and the
        // response handler.
        messageHelper = new com.lornero.videostatus.util.MessageHelper(getActivity(), itemListener);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = (TextView) rootView.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshPoints();

        return rootView;
    }

    private void refreshPoints() {
        // There are three outcomes. Without a network the message is shown with "no data found"
        // and the list hidden. When online but not logged in, a login prompt replaces the list.
        // Only when logged in is a request sent.
        if (com.lornero.videostatus.util.MessageHelper.isNetworkAvailable(getActivity())) {
            if (messageHelper.preferences.getBoolean(messageHelper.loginKey, false)) {
                // The stored user id is passed on as read, including null when the key is absent.
                fetchRewardPoints(messageHelper.preferences.getString(messageHelper.userIdKey, null));
                // Hidden while the request runs; the handler shows it again if no rows arrive.
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.you_have_not_login));
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            messageHelper.showMessage(getResources().getString(R.string.internet_connection));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.no_data_found));
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void fetchRewardPoints(String user_id) {
        rewardPoints.clear();
        progressBar.setVisibility(View.VISIBLE);

        if (getActivity() != null) {

            AsyncHttpClient client = new AsyncHttpClient();
            // 240000 ms gives a four-minute timeout.
            client.setTimeout(240000);

            RequestParams params = new RequestParams();

            //    Append parameters in JSON
            JsonObject jsonParams = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
            jsonParams.addProperty("method_name", "user_rewads_point");
            jsonParams.addProperty("user_id", user_id);
            params.put("data", RequestEncoder.encode(jsonParams));

            //    Getting response
            client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The response may arrive after the view is gone, and the result is dropped
                    // when getActivity() is null.
                    if (getActivity() != null) {
                        Log.d("Response", new String(responseBody));
                        final String response = new String(responseBody);
                        try {
                            JSONObject mainJson = new JSONObject(response);
                            JSONArray jsonArray;
                            JSONObject objJson;
                            String id;
                            String video_title;
                            String video_thumbnail;
                            // This local shadows the method's user_id parameter inside the
                            // handler; it only carries each entry's value into FileEntry.
                            String user_id;
                            String activity_type;
                            String points;
                            String date;
                            String time;

                            // A status tag means the server sent a message instead of data: "-2"
                            // goes to showStatusMessage and anything else to showMessage, and the
                            // list is left untouched.
                            if (mainJson.has(ApiConstants.STATUS_TAG)) {
                                String success = mainJson.getString("status");
                                String message = mainJson.getString("message");

                                if (success.equals("-2")) {
                                    messageHelper.showStatusMessage(message);
                                } else {
                                    messageHelper.showMessage(message);
                                }
                            } else {
                                // The response nests an array under ARRAY_NAME whose elements each
                                // hold a "user_rewads_point" array; all entries are flattened in
                                // order, so outer elements with 3 and 2 entries give 5 rows.
                                jsonArray = mainJson.getJSONArray(ApiConstants.ARRAY_NAME);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject rareObj = jsonArray.getJSONObject(i);
                                    JSONArray rareArray = rareObj.getJSONArray("user_rewads_point");
                                    for (int k = 0; k < rareArray.length(); k++) {
                                        objJson = rareArray.getJSONObject(k);
                                        // A missing key throws JSONException and ends the parse;
                                        // rows added before it stay in rewardPoints but no adapter
                                        // is set.
                                        id = objJson.getString("video_id");
                                        video_title = objJson.getString("video_title");
                                        video_thumbnail = objJson.getString("video_thumbnail");
                                        user_id = objJson.getString("user_id");
                                        activity_type = objJson.getString("activity_type");
                                        points = objJson.getString("points");
                                        date = objJson.getString("date");
                                        time = objJson.getString("time");
                                        rewardPoints.add(new FileEntry(id, video_title, video_thumbnail, user_id, activity_type, points, date, time));
                                    }
                                }
                                if (rewardPoints.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    // A new adapter is built on each successful fetch instead of
                                    // notifying an existing one.
                                    adapter = new HistoryPointAdapter(getActivity(), rewardPoints);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutAnimation(layoutAnimation);
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // A malformed response hides the progress bar, shows the empty view
                            // and a retry message, so the screen never stays in its loading state.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network or HTTP failure leaves the same visible state as a parse failure,
                    // unless the screen is already gone.
                    if (getActivity() != null) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        messageHelper.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                }
            });
        }
    }

}
