/*
 * Builds a horizontal-style picker list in which every row previews one FilterType by running the
 * same decoded background bitmap through the matching GPUImage filter. The constructor decodes
 * that bitmap once and loads the label map; onBindViewHolder then sets the label, colours it by
 * comparing the row position with the static PreviewVideoA.selectedFilterIndex, shows the bitmap
 * and picks the filter by the enum constant's name. Taps go back to the caller through
 * FilterClickListener with the row position and its FilterType. The adapter never changes the
 * selection index itself, so the highlight follows whatever PreviewVideoA stores there.
 */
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

/**
 * Adapter whose item count and order come straight from the filters list passed in, one row per
 * FilterType entry.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Held by reference, not copied, so later changes to the caller's list show up only after the
     * adapter is told to refresh.
     */
    List<FilterType> filters;

    /**
     * Decoding here means the drawable is read once per adapter rather than once per bind; the
     * context is used only for its resources and is not kept.
     */
    public FilterAdapter(Context c, List<FilterType> filters, FilterClickListener listener) {
        this.filters = filters;
        this.listener = listener;
      // This single bitmap is handed to every row's GPUImageView, so all thumbnails start from the
      // same picture and differ only by filter.
      background= BitmapFactory.decodeResource(c.getResources(),R.drawable.ic_bg_filter);

        // Assigns the map declared further down; field order in the class does not matter to Java,
        // only that this runs before any bind.
        labels = FilterType.getFilterLabels();
    }

    /**
     * Receives every row tap; a null listener would fail only when a row is clicked, since the
     * lambda calls it then.
     */
    public FilterClickListener listener;
    Bitmap background;
    /**
     * Runs on each bind and rebuilds the whole row: label text, label colour, source image, filter
     * and click handler.
     */
    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {

        // Marking the holder non-recyclable keeps this row's GPUImageView out of the shared pool,
        // so a filtered view is not handed to another position.
        holder.setIsRecyclable(false);

        // The enum constant's name is the key for both the label lookup and the string switch in
        // applyFilter.
        String nameType=filters.get(position).name();

        // valueOf on a name() result returns the same constant, so this is a plain lookup; a type
        // missing from the map gives null and setText shows empty text.
        holder.label.setText(labels.get(FilterType.valueOf(nameType)));

        // The highlight depends only on the static index, e.g. with selectedFilterIndex 3 only the
        // row at position 3 gets the highlight colour and every other row is black.
        if(PreviewVideoA.selectedFilterIndex==position){
            holder.label.setTextColor(Color.parseColor("#3c907c"));
        }else {
            holder.label.setTextColor(Color.BLACK);
        }

        // The image must be set on each bind because the filter in the next step is applied to
        // whatever image the view holds.
        holder.filterView.setImage(background);

        applyFilter(holder, nameType);
        // Reinstalls the click handler on every bind so the reported position and type match this
        // bind, not an earlier one.
        holder.bindClickListener(position, this.filters.get(position), this.listener);

    }

    /**
     * Each row is inflated from item_filter_layout with attachToRoot false, leaving RecyclerView
     * to add it.
     */
    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_layout, parent, false);
        // WRAP_CONTENT for width and height, replacing whatever layout params the inflated
        // item carried.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FilterViewHolder(view);
    }

    /**
     * Zero filters gives zero rows; a null list would throw here.
     */
    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    /**
     * Caches the two child views looked up by id so binding does not search the layout each time.
     */
    static class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        /**
         * Rendering target for the preview; it receives the shared bitmap and one filter per bind.
         */
        private GPUImageView filterView;

        public FilterViewHolder(@NonNull View itemView) {

            super(itemView);
            this.label = itemView.findViewById(R.id.filter_txt);

            this.filterView = itemView.findViewById(R.id.iv_photo);
        }

        /**
         * The lambda captures pos and filterType as they were at bind time and passes them along
         * with the clicked view.
         */
        public void bindClickListener(final int pos, final FilterType filterType, final FilterClickListener listener) {
            itemView.setOnClickListener(v -> listener.onFilterClick(v, pos, filterType));
        }

    }

    /**
     * Callback the host implements to react to a filter choice; it gets the tapped item view, its
     * position and its FilterType.
     */
    public interface FilterClickListener {
        void onFilterClick(View view, int pos, FilterType filterType);

    }

    /**
     * Maps each FilterType to its display text, filled once in the constructor from
     * FilterType.getFilterLabels().
     */
    private HashMap<FilterType, String> labels;

    // Sets the preview filter that matches the filter type name; unknown names leave the view unchanged.
    private void applyFilter(FilterViewHolder holder, String filterName) {



        // Cases compare against enum constant names as strings, so renaming a FilterType constant
        // without changing its case here sends it to default. Every case builds a new filter with
        // its no-argument constructor, so previews use the library's default parameters.
        switch (filterName) {
            case "BILATERAL_BLUR":
                holder.filterView.setFilter(new GPUImageBilateralBlurFilter());
                break;
            case "BOX_BLUR":
                holder.filterView.setFilter(new GPUImageBoxBlurFilter());
                break;
            case "BRIGHTNESS":
                holder.filterView.setFilter(new GPUImageBrightnessFilter());

                break;
            case "BULGE_DISTORTION":
                holder.filterView.setFilter(new GPUImageBulgeDistortionFilter());

                break;
            case "CGA_COLORSPACE":
                holder.filterView.setFilter(new GPUImageCGAColorspaceFilter());

                break;
            case "CONTRAST":
                holder.filterView.setFilter(new GPUImageContrastFilter());
                break;
            case "CROSSHATCH":
                holder.filterView.setFilter(new GPUImageCrosshatchFilter());
                break;
            case "EXPOSURE":
                holder.filterView.setFilter(new GPUImageExposureFilter());
                break;
            // GPUImageFilterGroup runs its filters in list order, so the image is sepia-toned
            // first and the vignette is drawn over that result.
            case "FILTER_GROUP_SAMPLE":
                holder.filterView.setFilter(new GPUImageFilterGroup(Arrays.asList(new GPUImageSepiaToneFilter(), new GPUImageVignetteFilter())));
                break;
            case "GAMMA":
                holder.filterView.setFilter(new GPUImageGammaFilter());
                break;
            case "GAUSSIAN_FILTER":
                holder.filterView.setFilter(new GPUImageGaussianBlurFilter());
                break;
            case "GRAY_SCALE":
                holder.filterView.setFilter(new GPUImageGrayscaleFilter());
                break;
            case "HAZE":
                holder.filterView.setFilter(new GPUImageHazeFilter());
                break;
            case "HALFTONE":
                holder.filterView.setFilter(new GPUImageHalftoneFilter());
                break;
            case "HIGHLIGHT_SHADOW":
                holder.filterView.setFilter(new GPUImageHighlightShadowFilter());
                break;
            case "HUE":
                holder.filterView.setFilter(new GPUImageHueFilter());
                break;

            case "INVERT":
                holder.filterView.setFilter(new GPUImageColorInvertFilter());
                break;
            case "LUMINANCE":
                holder.filterView.setFilter(new GPUImageLuminanceFilter());
                break;
            case "LUMINANCE_THRESHOLD":
                holder.filterView.setFilter(new GPUImageLuminanceThresholdFilter());
                break;
            case "MONOCHROME":
                holder.filterView.setFilter(new GPUImageMonochromeFilter());
                break;
            case "OPACITY":
                holder.filterView.setFilter(new GPUImageOpacityFilter());
                break;
            case "PIXELATION":
                holder.filterView.setFilter(new GPUImagePixelationFilter());
                break;
            case "POSTERIZE":
                holder.filterView.setFilter(new GPUImagePosterizeFilter());
                break;
            case "RGB":
                holder.filterView.setFilter(new GPUImageRGBFilter());
                break;
            case "SATURATION":
                holder.filterView.setFilter(new GPUImageSaturationFilter());
                break;
            case "SEPIA":
                holder.filterView.setFilter(new GPUImageSepiaToneFilter());
                break;
            case "SHARP":
                holder.filterView.setFilter(new GPUImageSharpenFilter());
                break;
            case "SOLARIZE":
                holder.filterView.setFilter(new GPUImageSolarizeFilter());
                break;
            case "SPHERE_REFRACTION":
                holder.filterView.setFilter(new GPUImageSphereRefractionFilter());
                break;
            case "SWIRL":
                holder.filterView.setFilter(new GPUImageSwirlFilter());
                break;
            // The constant named TONE is shown with the toon filter.
            case "TONE":
                holder.filterView.setFilter(new GPUImageToonFilter());
                break;

            case "VIBRANCE":
                holder.filterView.setFilter(new GPUImageVibranceFilter());
                break;
            case "VIGNETTE":
                holder.filterView.setFilter(new GPUImageVignetteFilter());
                break;
            case "WEAK_PIXEL":
                holder.filterView.setFilter(new GPUImageWeakPixelInclusionFilter());
                break;
            case "ZOOM_BLUR":
                holder.filterView.setFilter(new GPUImageZoomBlurFilter());
                break;

            // Returning skips setFilter, so the view keeps the filter it already had, if any.
            default:
                return;
        }

    }


}
