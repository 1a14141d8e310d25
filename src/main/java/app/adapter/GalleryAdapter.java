/*
 * Glide loads each file through a URI built from its path, one row per list element. Taps go
 * through the same MessageHelper click route that the video adapters use.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.MessageHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ui.callback.ItemClickListener;

import java.io.File;
import java.util.List;

/**
 * Shows local image files as rounded thumbnails. A tap reports the position and the stored type
 * to the click helper.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {
    private Activity activity;
    private List<File> files;
    private String type;
    private MessageHelper appUtils;

    public GalleryAdapter(Activity activity, List<File> files,
                          ItemClickListener clickListener, String type) {

        this.activity = activity;
        this.files = files;
        this.type = type;
        appUtils = new MessageHelper(activity, clickListener);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {

        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.image_ss_adapter, parent, false);

        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        Glide.with(activity).load("file://" + files.get(position).toString())
                .placeholder(R.drawable.placeholder_portable)
                .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored type goes in the slot where the video adapters pass a category id,
                // and the id slot stays empty because a file has no video id.
                appUtils.onVideoClick(position, type, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // One thumbnail per file; an empty list shows none.
        return files.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView thumbnail;

        public ImageViewHolder(View v) {
            // Cast to RoundedImageView, so the view with this id in the layout must be of that
            // type.
            super(v);
            thumbnail = (RoundedImageView) v.findViewById(R.id.imageView_ss_adapter);
        }
    }
}
