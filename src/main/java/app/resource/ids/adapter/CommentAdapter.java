package app.resource.ids.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;

import app.model.NativeAdInfo;

import java.util.List;

/**
 * Shows a video's comments, one row each: the writer's picture and name, the text and the date.
 * The comment model is NativeAdInfo: headline = user id, body = user name, advertiser = user image,
 * callToAction = comment text, store = comment date.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private Activity activity;
    private List<NativeAdInfo> comments;

    public CommentAdapter(Activity activity, List<NativeAdInfo> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    /** The list is shared with the screen, so a change to it only needs a redraw. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.comment_adapter, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        NativeAdInfo comment = comments.get(position);
        holder.userNameText.setText(comment.getBody());
        holder.commentText.setText(comment.getCallToAction());
        holder.dateText.setText(comment.getStore());
        String image = comment.getAdvertiser();
        if (image != null && !image.equals("")) {
            Glide.with(activity).load(image).placeholder(R.drawable.user_profile).into(holder.userImage);
        } else {
            holder.userImage.setImageResource(R.drawable.user_profile);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView userNameText, commentText, dateText;

        public CommentViewHolder(View v) {
            super(v);
            userImage = (ImageView) v.findViewById(R.id.imageView_comment_adapter);
            userNameText = (TextView) v.findViewById(R.id.textView_userName_comment_adapter);
            commentText = (TextView) v.findViewById(R.id.textView_comment_adapter);
            dateText = (TextView) v.findViewById(R.id.textView_date_comment_adapter);
        }
    }
}
