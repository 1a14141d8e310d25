/*
 * Shows a VideoInfo list as portrait thumbnails with a heart icon and no text or counts. The
 * thumbnail and the container react to different taps. The thumbnail passes the position, category
 * id and video id to MessageHelper.onVideoClick. The container flips the favorite in
 * FavoritesDatabase, swaps the heart and posts a NotifyEvent on the shared bus.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.PortraitViewHolder> {
    private Activity activity;
    private List<VideoInfo> videos;
    private String categoryId;
    private MessageHelper appUtils;
    private FavoritesDatabase favorites;

    public CategoryGridAdapter(Activity activity, List<VideoInfo> videos,
                               ItemClickListener clickListener, String categoryId) {

        this.activity = activity;
        appUtils = new MessageHelper(activity, clickListener);
        // Opened once per adapter; every bind and favorite tap queries it by video id.
        favorites = new FavoritesDatabase(activity);
        this.videos = videos;
        this.categoryId = categoryId;
    }

    @Override
    public PortraitViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {

        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.portrait_adapter, parent, false);

        return new PortraitViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PortraitViewHolder holder, final int position) {
        // Both branches set a drawable, so a recycled holder always shows the current item's
        // stored favorite state.
        if (favorites.isFavorite(videos.get(position).getId())) {
            holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
        } else {
            holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
        }

        // Loads the getDate value as the image source and shows the portrait placeholder until it
        // arrives.
        Glide.with(activity)
                .load(videos.get(position).getDate())
                .placeholder(R.drawable.placeholder_portable)
                .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUtils.onVideoClick(position, categoryId, videos.get(position).getId());
            }
        });

        // Favorite toggling is wired to the container view rather than to favoriteIcon; the icon
        // is only updated from this handler.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the database at tap time, so the add or remove matches what is stored
                // now rather than what was shown at bind.
                if (favorites.isFavorite(videos.get(position).getId())) {
                    appUtils.removeFavorite(favorites, videos, position);
                    holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
                } else {
                    favorites.addFavorite(videos.get(position));
                    holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
                }
                // Sent after both an add and a remove, carrying the id and the getDuration value.
                NotifyEvent notifyEvent = new NotifyEvent(videos.get(position).getId(), videos.get(position).getDuration());
                EventBusHolder.getInstance().post(notifyEvent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class PortraitViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail, favoriteIcon;
        private RelativeLayout container;

        /**
         * Caches the three child views once per inflated row.
         */
        public PortraitViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.imageView_portrait_adapter);
            favoriteIcon = (ImageView) v.findViewById(R.id.imageView_fav_portrait_adapter);
            container = (RelativeLayout) v.findViewById(R.id.relativeLayout_fav_portrait_adapter);
        }
    }

}
