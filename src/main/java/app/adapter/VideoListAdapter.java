/*
 * Shows a caller-owned list of videos as RecyclerView rows, with one footer row at the end.
 * getItemCount and getItemViewType put the footer at position items.size(). onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either sets the footer's spinner from
 * loadMore or fills a video row. A tap on a row goes to MessageHelper with the adapter's type and
 * the video id. The heart toggles the favourite in FavoritesDatabase and posts a NotifyEvent with
 * the id and getDuration, which is the value the database stores as the layout.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.AppUtilsKt;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;

import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import java.util.List;

/**
 * Landscape video list of the home feed. It keeps the caller's list, so rows appended there are
 * announced by the caller. The footer row after the last video shows a spinner until
 * hideLoadMore.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids. Only the row at items.size() is TYPE_FOOTER, and every other position is
     * TYPE_VIDEO.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_VIDEO = 1;

    private Activity activity;
    private List<VideoInfo> items;
    private MessageHelper helper;
    private FavoritesDatabase favorites;
    /**
     * List name handed unchanged to MessageHelper.onVideoClick with each row tap.
     */
    private String type;
    /**
     * Starts true, so the footer shows its spinner. Only hideLoadMore changes it, and nothing in
     * this class sets it back to true.
     */
    private boolean loadMore = true;

    public VideoListAdapter(Activity activity, List<VideoInfo> items, ItemClickListener listener, String type) {
        this.activity = activity;
        helper = new MessageHelper(activity, listener);
        favorites = new FavoritesDatabase(activity);
        this.items = items;
        this.type = type;
    }

    /** Called once no further page will come: the footer's spinner goes away. */
    public void hideLoadMore() {
        loadMore = false;
        // The footer's index equals the list size. With 20 videos it sits at position 20, so only
        // that row is rebound and its spinner is hidden.
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, after the last video.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 videos, positions 0 to 19 are videos and 20 is the footer. An empty list gives a
        // single footer at position 0.
        return position == items.size() ? TYPE_FOOTER : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_loading_item, parent, false);
            return new FooterHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.home_adapter, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof test matches the view type because onCreateViewHolder builds a
        // FooterHolder only for TYPE_FOOTER.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).progressBar.setVisibility(loadMore ? View.VISIBLE : View.GONE);
            return;
        }
        VideoHolder videoHolder = (VideoHolder) holder;
        VideoInfo video = items.get(position);

        // Under the producers' mapping: the title is in url, the big thumbnail in size, the
        // category name in path and the view count in format.
        Glide.with(activity)
                .load(video.getSize())
                .placeholder(R.drawable.placeholder_landscape)
                .into(videoHolder.thumbnail);
        videoHolder.titleView.setText(video.getUrl());
        // The count text is formatted by MessageHelper.formatCount from the format field, then
        // followed by a space and the localized "view" word.
        String views = helper.formatCount(AppUtilsKt.parseIntOrZero(video.getFormat()))
                + " " + activity.getString(R.string.view);
        // An empty path gives just the views text. Otherwise the subtitle is the path, a middle
        // dot, then the views text.
        videoHolder.subtitleView.setText(video.getPath().isEmpty() ? views : video.getPath() + " · " + views);
        // The heart is read from the database at every bind, because a recycled holder still shows
        // the icon of its previous row.
        videoHolder.favButton.setImageResource(favorites.isFavorite(video.getId())
                ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);

        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind time, because rows may
                // have moved since then. NO_POSITION means the holder is no longer in the adapter,
                // so the tap is dropped.
                int pos = videoHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                helper.onVideoClick(pos, type, items.get(pos).getId());
            }
        });

        // The icon is set here directly, without notifying the adapter, so only this row changes.
        videoHolder.favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int pos = videoHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                VideoInfo item = items.get(pos);
                // The stored state decides, so the toggle follows the database, not the icon.
                if (favorites.isFavorite(item.getId())) {
                    favorites.removeFavorite(item.getId());
                    videoHolder.favButton.setImageResource(R.drawable.ic_favorite_off);
                } else {
                    favorites.addFavorite(item);
                    videoHolder.favButton.setImageResource(R.drawable.ic_favorite_on);
                }
                // Posted after either branch, with the id and the value FavoritesDatabase stores
                // as the layout.
                EventBusHolder.getInstance().post(new NotifyEvent(item.getId(), item.getDuration()));
            }
        });
    }

    /**
     * Looks up the four views of a video row once, when the holder is created, so binding does no
     * view searches.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView favButton;
        private TextView titleView, subtitleView;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView_home_adapter);
            favButton = itemView.findViewById(R.id.imageView_favourite_home_adapter);
            titleView = itemView.findViewById(R.id.textView_title_home_adapter);
            subtitleView = itemView.findViewById(R.id.textView_subtitle_home_adapter);
        }
    }

    /**
     * The footer row holds only the spinner that onBindViewHolder shows or hides.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        FooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loading_progress);
        }
    }
}
