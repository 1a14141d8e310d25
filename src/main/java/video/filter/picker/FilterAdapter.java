package video.filter.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.videorecording.PreviewVideoA;

import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.e.a0;
import jp.co.cyberagent.android.gpuimage.e.b0;
import jp.co.cyberagent.android.gpuimage.e.b_2;
import jp.co.cyberagent.android.gpuimage.e.c0;
import jp.co.cyberagent.android.gpuimage.e.c_2;
import jp.co.cyberagent.android.gpuimage.e.d0;
import jp.co.cyberagent.android.gpuimage.e.d_2;
import jp.co.cyberagent.android.gpuimage.e.e0;
import jp.co.cyberagent.android.gpuimage.e.e_2;
import jp.co.cyberagent.android.gpuimage.e.f0;
import jp.co.cyberagent.android.gpuimage.e.f_2;
import jp.co.cyberagent.android.gpuimage.e.g0;
import jp.co.cyberagent.android.gpuimage.e.h_2;
import jp.co.cyberagent.android.gpuimage.e.i_2;
import jp.co.cyberagent.android.gpuimage.e.j0;
import jp.co.cyberagent.android.gpuimage.e.j_2;
import jp.co.cyberagent.android.gpuimage.e.k0;
import jp.co.cyberagent.android.gpuimage.e.l0;
import jp.co.cyberagent.android.gpuimage.e.m;
import jp.co.cyberagent.android.gpuimage.e.n;
import jp.co.cyberagent.android.gpuimage.e.o;
import jp.co.cyberagent.android.gpuimage.e.p;
import jp.co.cyberagent.android.gpuimage.e.q;
import jp.co.cyberagent.android.gpuimage.e.r;
import jp.co.cyberagent.android.gpuimage.e.s;
import jp.co.cyberagent.android.gpuimage.e.t;
import jp.co.cyberagent.android.gpuimage.e.u;
import jp.co.cyberagent.android.gpuimage.e.v;
import jp.co.cyberagent.android.gpuimage.e.w;
import jp.co.cyberagent.android.gpuimage.e.x;
import jp.co.cyberagent.android.gpuimage.e.y;
import jp.co.cyberagent.android.gpuimage.e.z;

/**
 * Lists filter previews, each row showing a label and the shared background image rendered through
 * that row's filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Adapter positions are indexes into this list, and PreviewVideoA.selectedFilterIndex is
     * compared against the same indexes.
     */
    List<FilterType> filters;

    public FilterAdapter(Context c, List<FilterType> filters, FilterClickListener listener) {
        this.filters = filters;
        this.listener = listener;
      // Decoded once per adapter and shared by all rows instead of once per bind.
      background= BitmapFactory.decodeResource(c.getResources(),R.drawable.ic_bg_filter);

        labels = FilterType.i();
    }

    public FilterClickListener listener;
    Bitmap background;
    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {

        // Marking the holder non-recyclable keeps RecyclerView from returning it to the pool, so
        // each position that scrolls in gets a new holder from onCreateViewHolder with its own
        // GPUImageView.
        holder.setIsRecyclable(false);

        String nameType=filters.get(position).name();

        // The name is turned back into the same FilterType constant to look up its label; a type
        // with no entry in the map gets a null label.
        holder.label.setText(labels.get(FilterType.valueOf(nameType)));

        // The highlight reads the shared PreviewVideoA.selectedFilterIndex at bind time, so rows
        // only change color when they are bound again after that index changes.
        if(PreviewVideoA.selectedFilterIndex==position){
            holder.label.setTextColor(Color.parseColor("#3c907c"));
        }else {
            holder.label.setTextColor(Color.BLACK);
        }

        // Every row previews the one background bitmap decoded in the constructor; only the filter
        // set next differs between rows.
        holder.filterView.setImage(background);

        applyFilter(holder, nameType);
        // The position is captured when the row is bound, so the listener receives that value
        // rather than the holder's current adapter position.
        holder.bindClickListener(position, this.filters.get(position), this.listener);

    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_layout, parent, false);
        // -2 is WRAP_CONTENT for width and height, replacing whatever layout params the inflated
        // item carried.
        view.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        private GPUImageView filterView;

        public FilterViewHolder(@NonNull View itemView) {

            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.filter_txt);

            this.filterView = (GPUImageView) itemView.findViewById(R.id.iv_photo);
        }

        public void bindClickListener(final int pos, final FilterType menuModel, final FilterClickListener listener) {
            itemView.setOnClickListener(v -> listener.onFilterClick(v, pos, menuModel));
        }

    }

    /**
     * Receives the tapped row view, its bound position and the FilterType shown there.
     */
    public interface FilterClickListener {
        void onFilterClick(View view, int pos, FilterType filterType);

    }

    private HashMap<FilterType, String> labels;

    // Sets the preview filter that matches the filter type name; unknown names leave the view unchanged.
    private void applyFilter(FilterViewHolder holder, String values) {



        // Case strings must match FilterType constant names exactly; a renamed or added constant
        // without a matching case falls through to default.
        switch (values) {
            case "BILATERAL_BLUR":
                holder.filterView.setFilter(new b_2());
                break;
            case "BOX_BLUR":
                holder.filterView.setFilter(new c_2());
                break;
            case "BRIGHTNESS":
                holder.filterView.setFilter(new d_2());

                break;
            case "BULGE_DISTORTION":
                holder.filterView.setFilter(new t());

                break;
            case "CGA_COLORSPACE":
                holder.filterView.setFilter(new e_2());

                break;
            case "CONTRAST":
                holder.filterView.setFilter(new h_2());
                break;
            case "CROSSHATCH":
                holder.filterView.setFilter(new i_2());
                break;
            case "EXPOSURE":
                holder.filterView.setFilter(new j_2());
                break;
            case "FILTER_GROUP_SAMPLE":
                holder.filterView.setFilter(new k0());
                break;
            case "GAMMA":
                holder.filterView.setFilter(new m());
                break;
            case "GAUSSIAN_FILTER":
                holder.filterView.setFilter(new n());
                break;
            case "GRAY_SCALE":
                holder.filterView.setFilter(new o());
                break;
            case "HAZE":
                holder.filterView.setFilter(new q());
                break;
            case "HALFTONE":
                holder.filterView.setFilter(new p());
                break;
            case "HIGHLIGHT_SHADOW":
                holder.filterView.setFilter(new r());
                break;
            case "HUE":
                holder.filterView.setFilter(new s());
                break;

            case "INVERT":
                holder.filterView.setFilter(new f_2());
                break;
            case "LUMINANCE":
                holder.filterView.setFilter(new t());
                break;
            case "LUMINANCE_THRESHOLD":
                holder.filterView.setFilter(new u());
                break;
            case "MONOCHROME":
                holder.filterView.setFilter(new v());
                break;
            case "OPACITY":
                holder.filterView.setFilter(new w());
                break;
            case "PIXELATION":
                holder.filterView.setFilter(new x());
                break;
            case "POSTERIZE":
                holder.filterView.setFilter(new y());
                break;
            case "RGB":
                holder.filterView.setFilter(new z());
                break;
            case "SATURATION":
                holder.filterView.setFilter(new a0());
                break;
            case "SEPIA":
                holder.filterView.setFilter(new b0());
                break;
            case "SHARP":
                holder.filterView.setFilter(new c0());
                break;
            case "SOLARIZE":
                holder.filterView.setFilter(new d0());
                break;
            case "SPHERE_REFRACTION":
                holder.filterView.setFilter(new e0());
                break;
            case "SWIRL":
                holder.filterView.setFilter(new f0());
                break;
            case "TONE":
                holder.filterView.setFilter(new g0());
                break;

            case "VIBRANCE":
                holder.filterView.setFilter(new j0());
                break;
            case "VIGNETTE":
                holder.filterView.setFilter(new k0());
                break;
            case "WEAK_PIXEL":
                holder.filterView.setFilter(new l0());
                break;
            case "ZOOM_BLUR":
                holder.filterView.setFilter(new c_2());
                break;

            default:
                return;
        }

    }


}
