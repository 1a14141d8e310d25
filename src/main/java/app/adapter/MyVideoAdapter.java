/*
 * Lists one user's videos in a RecyclerView with a loading footer row, and lets the owner delete
 * videos through the server. Binding shows each thumbnail and opens the video on tap. When the
 * stored signed-in id matches currentUserId, it also shows a delete control whose listeners lead
 * back into deleteVideo. deleteVideo posts the encoded request, reports the result through
 * MessageHelper or toasts, and on success removes the row from the shared list and redraws.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;

import cz.msebera.android.httpclient.Header;

import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so removals in deleteVideo change the caller's list as well.
     */
    private List<VideoInfo> videos;
    /**
     * Package-private so the delete listeners can build dialogs, toasts and network checks from
     * it.
     */
    Activity activity;
    private ProgressDialog progressDialog;
    private MessageHelper helper;
    private String videoUserId;
    /**
     * Must be non-null: onBindViewHolder calls equals on it, and ConfirmDeleteListener sends it as
     * the user id.
     */
    String currentUserId;
    public MyVideoAdapter(Activity activity, List<VideoInfo> videos, String currentUserId, String videoUserId, ItemClickListener listener) {
        this.activity = activity;
        helper = new MessageHelper(activity, listener);
        this.currentUserId = currentUserId;
        this.videoUserId = videoUserId;
        this.videos = videos;
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Expects mPosition to be a valid index into videos. The video id is read before the request,
     * and the same index is removed on success.
     */
    final void deleteVideo(int mPosition, String userId) {
        progressDialog.setTitle(activity.getResources().getString(R.string.delete));
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // 4 * 60 * 1000 = 240000 ms, a four-minute timeout.
        client.setTimeout(4 * 60 * 1000);
        RequestParams params = new RequestParams();
        // Starts from the fields of a RequestEncoder serialised by Gson and adds the method name
        // and both ids. The whole object is then sent encoded as the single data parameter.
        JsonObject requestJson = (JsonObject) new Gson().toJsonTree(new RequestEncoder(activity));
        requestJson.addProperty("method_name", "user_video_delete");
        requestJson.addProperty("user_id", userId);
        requestJson.addProperty("video_id", videos.get(mPosition).getId());
        params.put("data", RequestEncoder.encode(requestJson));

        client.post(ApiConstants.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("Response", new String(bytes));
                String fromServer = new String(bytes);
                try {
                    JSONObject stringObject = new JSONObject(fromServer);
                    // A top-level status means a server notice: status -2 goes to showWarning, any
                    // other value goes to showMessage, and no row is removed.
                    if (stringObject.has(ApiConstants.STATUS_KEY)) {
                        String status = stringObject.getString("status");
                        String message = stringObject.getString("message");

                        if (status.equals("-2")) {
                            helper.showWarning(message);
                        } else {
                            helper.showMessage(message);
                        }
                    } else {
                        // Otherwise each entry of the data array carries msg and success. Success
                        // 1 shows the message and removes the row; any other value only shows the
                        // message.
                        JSONArray dataArray = stringObject.getJSONArray(ApiConstants.DATA_KEY);
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject dataObj = dataArray.getJSONObject(j);
                            String message = dataObj.getString("msg");
                            String status = dataObj.getString("success");
                            if (status.equals("1")) {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                videos.remove(mPosition);
                                // Redraws every row, so the positions captured in click listeners
                                // are bound again against the shortened list.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    progressDialog.dismiss();
                } catch (JSONException er) {
                    er.printStackTrace();
                    progressDialog.dismiss();
                    helper.showMessage(activity.getResources().getString(R.string.failed_try_again));

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                helper.showMessage(activity.getResources().getString(R.string.failed_try_again));
            }
        });
    }

    private boolean isFooter(int position) {
        // The footer sits one past the last video: with 5 videos it is position 5.
        return position == videos.size();
    }

    public void hideLoading() {
        // progressBar is static, so this hides the bar of the most recently created LoadingHolder
        // from any instance of this adapter.
        if (LoadingHolder.progressBar != null)
            LoadingHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Adds the footer row only when there are videos: 5 videos give 6 rows, and an empty list
        // gives 0 rows and no footer.
        if (videos.size() != 0) {
            return videos.size() + 1;
        } else return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer and type 1 a video; onCreateViewHolder maps the same numbers to
        // layouts.
        if (isFooter(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The footer holder needs no binding.
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            // A missing stored id yields null, which never equals currentUserId, so the control
            // stays hidden.
            String muid = helper.prefs.getString(helper.userIdKey, null);
            // The delete control is only shown on the signed-in user's own videos
            if (currentUserId.equals(muid)) {
                videoHolder.itemLayout.setVisibility(View.VISIBLE);
            } else {
                videoHolder.itemLayout.setVisibility(View.GONE);
            }

            Glide.with(activity).load(videos.get(position).getDate())
                        .placeholder(R.drawable.placeholder_portable)
                    .into(videoHolder.thumbnail);
            videoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    helper.openVideo(position, videoUserId, videos.get(position).getId());
                }
            });


            // The delete dialog is attached to itemLayout, the same view whose visibility is set
            // above.
            videoHolder.itemLayout.setOnClickListener(new DeleteClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.my_video_por_adapter, parent, false);
            return new VideoHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingHolder(view);
        }
        // Only reached for a view type other than 0 or 1, which getItemViewType does not produce.
        return null;
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        private RoundedImageView thumbnail;
        private ImageView deleteButton;
        private RelativeLayout itemLayout;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView_myVideo_por_adapter);
            deleteButton = itemView.findViewById(R.id.imageView_delete_myVideo_por_adapter);
            itemLayout = itemView.findViewById(R.id.relativeLayout_myVideo_por_adapter);
        }
    }

    public static class LoadingHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so each new loading holder overwrites it and hideLoading can reach it without a
         * holder reference.
         */
        public static ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }


}
