/*
 * Shows portrait video thumbnails followed by a loading footer, each with a favorite toggle.
 * Binding picks the heart icon from FavoritesDatabase and opens the video through MessageHelper on
 * a thumbnail tap. A tap on the favorite area adds or removes the favorite, swaps the icon and
 * posts a NotifyEvent on the shared event bus. The footer's progress bar is reached through a
 * static field that hideLoading hides.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;

import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import java.util.List;

public class VideoAdapter2 extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Held by reference; favorite removal passes this list to MessageHelper.
     */
    private List<VideoInfo> items;
    private MessageHelper helper;
    private FavoritesDatabase favorites;
    private String type;

    public VideoAdapter2(Activity activity, List<VideoInfo> items , ItemClickListener listener, String type) {
        this.activity = activity;
        helper = new MessageHelper(activity, listener);

        favorites = new FavoritesDatabase(activity);

        this.items = items;
        this.type = type;
    }

    private boolean isFooter(int position) {
        // The footer is the row one past the last item.
        return position == items.size();
    }

    public void hideLoading() {
        // progressBar is static, so this hides the bar of the latest LoadingHolder created by any
        // instance of this adapter.
        if (LoadingHolder.progressBar != null)
            LoadingHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Always adds the footer row, even for an empty list: 0 items give 1 row, with the footer
        // at position 0.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Checks the holder's own view type, so the footer row (type 0) gets no binding.
        if (holder.getItemViewType() == 1) {
            PortraitHolder portraitHolder = (PortraitHolder) holder;

            // Both icon states are set because a recycled holder keeps its previous drawable.
            if (favorites.isFavorite(items.get(position).getId())) {
                portraitHolder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
            } else {
                portraitHolder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
            }
            Glide.with(activity)
                    .load(items.get(position).getDate())
                    .placeholder(R.drawable.placeholder_portable)
                    .into(portraitHolder.thumbnail);
            portraitHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    helper.openVideo(position, type, items.get(position).getId());
                }
            });

            // The toggle listens on the surrounding favLayout, not only the heart image, and
            // rereads the database at tap time.
            portraitHolder.favLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (favorites.isFavorite(items.get(position).getId())) {
                        helper.removeFavorite(favorites, items, position);
                        portraitHolder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
                    } else {
                        favorites.addFavorite(items.get(position));
                        portraitHolder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
                    }

                    // Sent after either branch with the item's id and getDuration value.
                    NotifyEvent ev = new NotifyEvent(items.get(position).getId(), items.get(position).getDuration());
                    EventBusHolder.getInstance().post(ev);
                }

            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.portrait_adapter, parent, false);
            return new PortraitHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingHolder(view);
        }
        // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    public class PortraitHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView favButton;
        private RelativeLayout favLayout;

        public PortraitHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView_portrait_adapter);
            favButton = itemView.findViewById(R.id.imageView_fav_portrait_adapter);
            favLayout = itemView.findViewById(R.id.relativeLayout_fav_portrait_adapter);
        }
    }

    public static class LoadingHolder extends RecyclerView.ViewHolder {
        /**
         * Static: every new loading holder replaces it.
         */
        public static ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }


}
