/*
 * Fills a list of landscape video cards from a VideoInfo list, one row per element. Each bind
 * checks FavoritesDatabase for the favorite state, loads the thumbnail with Glide, and fills the
 * title, category and formatted count texts. Tapping the card sends the position, category id and
 * video id to MessageHelper, which also holds the click listener. Tapping the heart flips the
 * stored favorite, swaps the icon and posts a NotifyEvent on the shared event bus.
 */
package app.adapter;

import android.annotation.SuppressLint;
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

import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.SubCategoryViewHolder> {
    private Activity activity;
    private List<VideoInfo> videos;
    /**
     * Read once in the constructor from MessageHelper and reused to size every thumbnail.
     */
    private int screenWidth;
    private String categoryId;
    private MessageHelper appUtils;
    private FavoritesDatabase favorites;

    public CategoryAdapter(Activity activity, List<VideoInfo> videos,
                           ItemClickListener clickListener, String categoryId) {

        this.activity = activity;
        // Built before screenWidth is read, because getScreenWidth is called on this helper.
        appUtils = new MessageHelper(activity, clickListener);
        favorites = new FavoritesDatabase(activity);
        screenWidth = appUtils.getScreenWidth();
        this.videos = videos;
        this.categoryId = categoryId;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {

        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.sub_category_adapter, parent, false);

        return new SubCategoryViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, final int position) {
        // The heart is chosen from the database on every bind, and both branches set a drawable,
        // so a recycled view never keeps the previous item's state.
        if (favorites.isFavorite(videos.get(position).getId())) {
            holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
        } else {
            holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
        }

        // Width is the screen width and height is half of it minus 60, using integer division; for
        // example 1080 gives a 1080 by 480 box, and 1081 also gives a height of 480.
        holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
                (screenWidth / 2) - 60));

        // Glide loads the value from getDate as the image source and shows the landscape
        // placeholder until it arrives.
        Glide.with(activity)
                .load(videos.get(position).getDate())
                .placeholder(R.drawable.placeholder_landscape)
                .into(holder.thumbnail);

        holder.titleText.setText(videos.get(position).getUrl());
        holder.categoryText.setText(videos.get(position).getPath());

        // Both count strings go through Double.parseDouble, so they must hold numeric text;
        // anything else throws NumberFormatException during bind.
        holder.viewCountText.setText(appUtils.formatNumber(Double.parseDouble(videos.get(position).getFormat())));
        holder.likeCountText.setText(appUtils.formatNumber(Double.parseDouble(videos.get(position).getExtension())));

        // Only the exact lowercase string "true" shows the liked icon; any other value shows the
        // not-liked one.
        if (videos.get(position).getAuthor().equals("true")) {
            holder.likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_liked));
        } else {
            holder.likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_not_like));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                appUtils.onVideoClick(position, categoryId, videos.get(position).getId());
            }
        });

        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database is queried again at tap time, so the toggle follows the stored
                // state even if it changed after bind.
                if (favorites.isFavorite(videos.get(position).getId())) {
                    appUtils.removeFavorite(favorites, videos, position);
                    holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_off));
                } else {
                    favorites.addFavorite(videos.get(position));
                    holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_on));
                }
                // Posted after either branch, with the id and the getDuration value, so both adds
                // and removes are announced.
                NotifyEvent notifyEvent = new NotifyEvent(videos.get(position).getId(), videos.get(position).getDuration());
                EventBusHolder.getInstance().post(notifyEvent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView thumbnail, favoriteIcon, likeIcon;
        private TextView titleText, categoryText, viewCountText, likeCountText;

        /**
         * Looks up each child view once per inflated row so that later binds reuse the references.
         */
        public SubCategoryViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.relativeLayout_subCat_adapter);
            thumbnail = (ImageView) v.findViewById(R.id.imageView_subCat_adapter);
            favoriteIcon = (ImageView) v.findViewById(R.id.imageView_fav_subCat_adapter);
            likeIcon = (ImageView) v.findViewById(R.id.imageView_like_subCat_adapter);
            titleText = (TextView) v.findViewById(R.id.textView_title_subCat_adapter);
            categoryText = (TextView) v.findViewById(R.id.textView_cat_subCat_adapter);
            viewCountText = (TextView) v.findViewById(R.id.textView_view_subCat_adapter);
            likeCountText = (TextView) v.findViewById(R.id.textView_like_subCategory_adapter);
        }
    }

}
