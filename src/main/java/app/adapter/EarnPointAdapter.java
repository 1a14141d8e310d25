/*
 * Lists key and value pairs as rows of two texts, one row per KeyValue, with no click handling.
 * The key goes into the title view and the value into the second view. The item count is the list
 * size, so an empty list shows no rows.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;

import app.model.KeyValue;

import java.util.List;

public class EarnPointAdapter extends RecyclerView.Adapter<EarnPointAdapter.EarnPointViewHolder> {
    private Activity activity;
    private List<KeyValue> points;

    public EarnPointAdapter(Activity activity, List<KeyValue> points) {
        this.activity = activity;
        // Only the reference is stored, so rows reflect later changes to this list only after the
        // owner notifies the adapter.
        this.points = points;
    }

    @Override
    public EarnPointViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.earn_point_adapter, parent, false);

        return new EarnPointViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EarnPointViewHolder holder, final int position) {

        holder.titleText.setText(points.get(position).getKey());
        holder.valueText.setText(points.get(position).getValue());

    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public class EarnPointViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, valueText;

        /**
         * Finds both text views once per inflated row.
         */
        public EarnPointViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.textView_title_ep_adapter);
            valueText = (TextView) v.findViewById(R.id.textView_ep_adapter);
        }
    }
}
