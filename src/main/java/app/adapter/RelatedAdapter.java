/*
 * Shows up to three related videos as rows with a thumbnail, title, subtitle and favorite toggle.
 * Each bind asks FavoritesDatabase whether the video is a favorite to choose the heart icon.
 * Tapping the row opens the video through MessageHelper with the adapter's type. Tapping the heart
 * adds or removes the favorite, swaps the icon and posts a NotifyEvent on the shared event bus.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;
import com.makeramen.roundedimageview.RoundedImageView;

import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedHolder> {
    private Activity activity;
    private List<VideoInfo> items;
    private MessageHelper helper;
    private FavoritesDatabase favorites;
    /**
     * Passed unchanged to openVideo together with the tapped position and video id.
     */
    private String type;

    public RelatedAdapter(Activity activity, List<VideoInfo> items, ItemClickListener listener, String type) {
        this.activity = activity;
        helper = new MessageHelper(activity, listener);

        // One database helper per adapter, queried on every bind and every heart tap.
        favorites = new FavoritesDatabase(activity);

        this.items = items;
        this.type = type;
    }

    @Override
    public RelatedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.related_adapter, parent, false);
        return new RelatedHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedHolder holder, int position) {
        // The icon is set on both branches because a recycled holder keeps the previous row's
        // drawable.
        if (favorites.isFavorite(items.get(position).getId())) {
            holder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
        } else {
            holder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
        }
        Glide.with(activity)
                .load(items.get(position).getDate())
                .placeholder(R.drawable.placeholder_portable)
                .into(holder.thumbnail);
        holder.titleView.setText(items.get(position).getUrl());
        holder.subtitleView.setText(items.get(position).getPath());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                helper.openVideo(position, type, items.get(position).getId());
            }
        });

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads the database again at tap time rather than trusting the icon, so the
                // toggle follows the stored state.
                if (favorites.isFavorite(items.get(position).getId())) {
                    // Removal goes through MessageHelper, which receives the database, the list
                    // and the position.
                    helper.removeFavorite(favorites, items, position);
                    holder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
                } else {
                    favorites.addFavorite(items.get(position));
                    holder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
                }

                // Posted after either branch, carrying the item's id and getDuration value as read
                // after the toggle.
                NotifyEvent ev = new NotifyEvent(items.get(position).getId(), items.get(position).getDuration());
                EventBusHolder.getInstance().post(ev);
            }

        });

    }

    // Shows at most three related videos
    @Override
    public int getItemCount() {
        // Same as min(size, 3): a list of 7 yields 3 rows, so only positions 0 to 2 are ever
        // bound.
        if (items.size() == 0) {
            return 0;
        } else if (items.size() == 1) {
            return 1;
        } else if (items.size() == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Looks up the row views once per inflated related_adapter layout; the ids used are the home
     * adapter's.
     */
    public class RelatedHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private RoundedImageView thumbnail;
        private ImageView favButton;
        private TextView titleView, subtitleView;

        public RelatedHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.linearLayout_home_adapter);
            thumbnail = itemView.findViewById(R.id.imageView_home_adapter);
            favButton = itemView.findViewById(R.id.imageView_favourite_home_adapter);
            titleView = itemView.findViewById(R.id.textView_title_home_adapter);
            subtitleView = itemView.findViewById(R.id.textView_subtitle_home_adapter);


        }
    }

}
