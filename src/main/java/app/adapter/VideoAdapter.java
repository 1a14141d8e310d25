/*
 * Shows a user's uploaded videos as cards plus one trailing loading row, and deletes videos
 * through the server. View type 0 is a card and type 1 is the footer at index videos.size(), which
 * is present only when the list is not empty. The delete icon appears only when userId matches the
 * id stored in MessageHelper's preferences. A delete tap asks for confirmation, checks the
 * network, posts an encoded request and removes the row on success. A thumbnail tap opens
 * SliderPagerVideoPlayActivity with the whole list, but only after setFragment has supplied a
 * fragment.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.SliderPagerVideoPlayActivity;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.fragment.MyUploadFragment;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter {
    Activity activity;
    private List<VideoInfo> videos;
    String userId;
    private MessageHelper appUtils;
    /**
     * One dialog is created per adapter and reused for every delete; onFailure, the normal success
     * path and the JSON error path each dismiss it.
     */
    private ProgressDialog progressDialog;
    private Fragment fragment;
    /**
     * Receives the player intent through saveState just before the activity starts.
     */
    private final MyUploadFragment playbackRouter;
    private LoadingViewHolder loadingHolder;

    public VideoAdapter(Activity activity, List<VideoInfo> videos, String userId,
                        String type, ItemClickListener clickListener, MyUploadFragment router) {

        this.activity = activity;
        appUtils = new MessageHelper(activity, clickListener);
        appUtils.getScreenWidth();
        // The userId argument is kept in the field. It is compared with the stored id and sent
        // as user_id on delete.
        this.userId = userId;
        this.videos = videos;
        progressDialog = new ProgressDialog(activity);
        this.playbackRouter = router;
    }

    /**
     * Shows a non-cancelable progress dialog, then posts one request whose data field is the
     * encoded JSON; the video id is read from the list when the call is made, before any response
     * arrives.
     */
    final void deleteVideo(final int pos, final String userId) {

        progressDialog.setTitle(activity.getResources().getString(R.string.delete));
        progressDialog.setCancelable(false);
        progressDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 240000 means 240 seconds, or four minutes.
        client.setTimeout(240000);

        RequestParams params = new RequestParams();

        // Gson serializes a RequestEncoder built on the activity to form the base object; the
        // three properties below are added to it before the whole object is encoded.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestEncoder(activity));
        json.addProperty("method_name", "user_video_delete");
        json.addProperty("user_id", userId);
        json.addProperty("video_id", videos.get(pos).getId());
        params.put("data", RequestEncoder.encode(json));

        client.post(ApiConstants.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                appUtils.showMessage(activity.getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.d("Response", new String(responseBody));

                String response = new String(responseBody);
                try {

                    JSONObject mainJson = new JSONObject(response);

                    // A response with the error key is treated as a server message: status "-2"
                    // shows it as an alert, and any other status shows it as a short message.
                    if (mainJson.has(ApiConstants.KEY_ERROR)) {

                        String suc = mainJson.getString("status");
                        String msg = mainJson.getString("message");

                        if (suc.equals("-2")) {
                            appUtils.showAlert(msg);
                        } else
                            appUtils.showMessage(msg);
                    } else {
                        JSONArray jsonArray = mainJson.getJSONArray(ApiConstants.KEY_RESULTS);

                        // Each result entry is handled on its own; success "1" removes the row at
                        // pos, and any other value only toasts the message.
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject object = jsonArray.getJSONObject(j);

                            String msg = object.getString("msg");
                            String suc = object.getString("success");

                            if (suc.equals("1")) {
                                (Toast.makeText(activity, msg, Toast.LENGTH_SHORT)).show();

                                videos.remove(pos);
                                // Rebinding every row also refreshes the positions captured by the
                                // click listeners after the removal.
                                notifyDataSetChanged();
                            } else {
                                (Toast.makeText(activity, msg,
                                        Toast.LENGTH_SHORT)).show();
                            }
                        }
                    }
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    // A malformed body ends here: the dialog closes and the generic failure text
                    // is shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    appUtils.showMessage(activity.getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    /**
     * True only for the index one past the last video, where getItemCount places the footer; with
     * 5 videos that is index 5.
     */
    private boolean isLoadingItem(int position) {
        return position == videos.size();
    }

    /**
     * Hides the bar of the most recently created loading row.
     */
    public void hideProgress() {
        if (loadingHolder != null) {
            loadingHolder.progressBar.setVisibility(View.GONE);
        }
    }

    public class MyVideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail, likeIcon, deleteIcon;
        private TextView titleText, viewText, likeText;

        /**
         * Finds the six child views once per inflated card.
         */
        public MyVideoViewHolder(View v) {
            super(v);

            thumbnail = (ImageView) v.findViewById(R.id.imageView_my_video_adapter);
            likeIcon = (ImageView) v.findViewById(R.id.imageView_like_myVideo_adapter);
            deleteIcon = (ImageView) v.findViewById(R.id.imageView_delete_myVideo_adapter);
            titleText = (TextView) v.findViewById(R.id.textView_title_myVideo_adapter);
            viewText = (TextView) v.findViewById(R.id.textView_view_myVideo_adapter);
            likeText = (TextView) v.findViewById(R.id.textView_like_myVideo_adapter);

        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the latest footer's bar is reachable through hideProgress.
         */
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Thumbnail taps can open the player only after this has been called with a non-null fragment.
     */
    public void setFragment(Fragment frag) {
        fragment = frag;
    }

    @Override
    public int getItemCount() {
        // a non-empty list gets one extra row for the loading footer
        return !videos.isEmpty() ? videos.size() + 1 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the footer row and 0 a video card; onCreateViewHolder branches on the same two
        // values.
        return isLoadingItem(position) ? 1 : 0;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only video cards are bound; the footer row needs no data.
        if (holder instanceof MyVideoViewHolder) {
            MyVideoViewHolder videoHolder = (MyVideoViewHolder) holder;

            // Compares with the value stored under userIdKey. userId must not be null because
            // equals is called on it; a missing stored value just hides the icon.
            if (userId.equals(appUtils.preferences.getString(appUtils.userIdKey, null))) {
                videoHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                videoHolder.deleteIcon.setVisibility(View.GONE);
            }

            // Glide is tied to the thumbnail view here and loads the getDate value, cropped to
            // fill the view.
            Glide.with(videoHolder.thumbnail)
                    .load(videos.get(position).getDate())
                    .placeholder(R.drawable.bg_grid_thumb)
                    .centerCrop()
                    .into(videoHolder.thumbnail);

            // Both counts are parsed with Double.parseDouble, so non-numeric text throws during
            // bind.
            videoHolder.likeText.setText(appUtils.formatNumber(Double.parseDouble(videos.get(position).getExtension())));

            videoHolder.viewText.setText(appUtils.formatNumber(Double.parseDouble(videos.get(position).getFormat())));

            // The exact string "true" selects the filled like icon; anything else selects the
            // outline.
            if (videos.get(position).getAuthor().equals("true")) {
                videoHolder.likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_like_h));
            } else {
                videoHolder.likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_like_outline));
            }

            videoHolder.thumbnail.setOnClickListener(view -> {
                Log.e("tag", "video url >>>> " + videos.get(position).getThumbnail());

                // The fragment only gates the tap; it is not put into the intent.
                if (fragment != null) {
                    Intent intent = new Intent(activity, SliderPagerVideoPlayActivity.class);
                    // The list is cast to Serializable, so the List given to the constructor must
                    // be a serializable type such as ArrayList, or this cast throws.
                    intent.putExtra("video_list", (Serializable) videos);
                    intent.putExtra("position", position);
                    playbackRouter.saveState(intent);
                    activity.startActivity(intent);
                }
            });

            // A new listener on each bind captures this row's position for the confirmation and
            // delete steps.
            videoHolder.deleteIcon.setOnClickListener(new DeleteClickListener(position));
        }
    }

    /**
     * First step of a delete: with a network connection it shows a non-cancelable confirmation
     * dialog, otherwise a connection toast.
     */
    class DeleteClickListener implements View.OnClickListener {
        final int position;

        DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (MessageHelper.isNetworkAvailable(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getResources().getString(R.string.delete_msg));
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getResources().getString(R.string.delete), new ConfirmDeleteListener());
                builder.setNegativeButton(activity.getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The network is checked again when the user confirms, and deleteVideo runs only if it is
         * still available.
         */
        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (MessageHelper.isNetworkAvailable(activity)) {
                    deleteVideo(position, userId);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates a video card, and type 1 inflates the footer, whose holder is also
        // stored for hideProgress.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.my_video_adapter, parent, false);

            return new MyVideoViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_loading_item, parent, false);

            loadingHolder = new LoadingViewHolder(itemView);
            return loadingHolder;
        }
        return null;
    }
}
