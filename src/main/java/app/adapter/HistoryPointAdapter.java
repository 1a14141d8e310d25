/*
 * Shows FileEntry records as read-only rows of three text fields, one row per element. Each bind
 * puts getUrl into the type text, getSize into the date text and getThumbnail into the points
 * text. No click handling is attached.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.MessageHelper;

import app.model.FileEntry;

import java.util.List;

public class HistoryPointAdapter extends RecyclerView.Adapter<HistoryPointAdapter.HistoryPointViewHolder> {
    private Activity activity;
    private List<FileEntry> items;

    public HistoryPointAdapter(Activity activity, List<FileEntry> items) {
        this.activity = activity;
        // Only the reference is stored, so the owner must call a notify method after changing the
        // list.
        this.items = items;
        new MessageHelper(activity);
    }

    @Override
    public HistoryPointViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {

        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.history_point_adapter, parent, false);

        return new HistoryPointViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HistoryPointViewHolder holder, final int position) {

        // Each getter's value is set directly as text, with no formatting or parsing.
        holder.typeText.setText(items.get(position).getUrl());
        holder.dateText.setText(items.get(position).getSize());

        holder.pointsText.setText(items.get(position).getThumbnail());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list gives an empty view.
        return items.size();
    }

    public class HistoryPointViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView typeText, dateText, pointsText;

        /**
         * Finds the row's views once when it is inflated so later binds skip the lookups.
         */
        public HistoryPointViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.relativeLayout_history_point_adapter);
            typeText = (TextView) v.findViewById(R.id.textView_type_history_point_adapter);
            dateText = (TextView) v.findViewById(R.id.textView_date_history_point_adapter);
            pointsText = (TextView) v.findViewById(R.id.textView_point_history_point_adapter);
        }
    }
}
