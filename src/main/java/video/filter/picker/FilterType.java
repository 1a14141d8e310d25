/*
 * Lists the filters the preview offers and maps each one to a GPUVideo GlFilter and a display
 * label. createFilterList gives the picker's order, createGlFilter builds a new filter object on
 * each call, and getFilterLabels builds a new label map. The three are linked only through the
 * enum constants. A new constant therefore needs a case in createGlFilter, or it renders
 * unchanged, and a label, or it has no entry in the map.
 */
package video.filter.picker;

import android.content.Context;

import com.daasuu.gpuv.egl.filter.GlBilateralFilter;
import com.daasuu.gpuv.egl.filter.GlBoxBlurFilter;
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter;
import com.daasuu.gpuv.egl.filter.GlBulgeDistortionFilter;
import com.daasuu.gpuv.egl.filter.GlCGAColorspaceFilter;
import com.daasuu.gpuv.egl.filter.GlContrastFilter;
import com.daasuu.gpuv.egl.filter.GlCrosshatchFilter;
import com.daasuu.gpuv.egl.filter.GlExposureFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlFilterGroup;
import com.daasuu.gpuv.egl.filter.GlGammaFilter;
import com.daasuu.gpuv.egl.filter.GlGaussianBlurFilter;
import com.daasuu.gpuv.egl.filter.GlGrayScaleFilter;
import com.daasuu.gpuv.egl.filter.GlHalftoneFilter;
import com.daasuu.gpuv.egl.filter.GlHazeFilter;
import com.daasuu.gpuv.egl.filter.GlHighlightShadowFilter;
import com.daasuu.gpuv.egl.filter.GlHueFilter;
import com.daasuu.gpuv.egl.filter.GlInvertFilter;
import com.daasuu.gpuv.egl.filter.GlLuminanceFilter;
import com.daasuu.gpuv.egl.filter.GlLuminanceThresholdFilter;
import com.daasuu.gpuv.egl.filter.GlMonochromeFilter;
import com.daasuu.gpuv.egl.filter.GlOpacityFilter;
import com.daasuu.gpuv.egl.filter.GlPixelationFilter;
import com.daasuu.gpuv.egl.filter.GlPosterizeFilter;
import com.daasuu.gpuv.egl.filter.GlRGBFilter;
import com.daasuu.gpuv.egl.filter.GlSaturationFilter;
import com.daasuu.gpuv.egl.filter.GlSepiaFilter;
import com.daasuu.gpuv.egl.filter.GlSharpenFilter;
import com.daasuu.gpuv.egl.filter.GlSolarizeFilter;
import com.daasuu.gpuv.egl.filter.GlSphereRefractionFilter;
import com.daasuu.gpuv.egl.filter.GlSwirlFilter;
import com.daasuu.gpuv.egl.filter.GlToneFilter;
import com.daasuu.gpuv.egl.filter.GlVibranceFilter;
import com.daasuu.gpuv.egl.filter.GlVignetteFilter;
import com.daasuu.gpuv.egl.filter.GlWeakPixelInclusionFilter;
import com.daasuu.gpuv.egl.filter.GlZoomBlurFilter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The video filters offered on the preview screen, in list order. DEFAULT (no filter) comes first,
 * because PreviewVideoA starts with index 0 selected.
 */
public enum FilterType {
    /**
     * Index 0. It has no case in createGlFilter and falls to the default branch.
     */
    DEFAULT,
    BILATERAL_BLUR,
    BOX_BLUR,
    BRIGHTNESS,
    BULGE_DISTORTION,
    CGA_COLORSPACE,
    CONTRAST,
    CROSSHATCH,
    EXPOSURE,
    /**
     * The one combined entry: a sepia filter with a vignette, grouped.
     */
    FILTER_GROUP_SAMPLE,
    GAMMA,
    /**
     * Built as GlGaussianBlurFilter and labelled "Gaussian Blur".
     */
    GAUSSIAN_FILTER,
    GRAY_SCALE,
    HALFTONE,
    HAZE,
    HIGHLIGHT_SHADOW,
    HUE,
    INVERT,
    LUMINANCE,
    LUMINANCE_THRESHOLD,
    MONOCHROME,
    OPACITY,
    PIXELATION,
    POSTERIZE,
    RGB,
    SATURATION,
    SEPIA,
    /**
     * Built as GlSharpenFilter and labelled "Sharpen".
     */
    SHARP,
    SOLARIZE,
    SPHERE_REFRACTION,
    SWIRL,
    TONE,
    VIBRANCE,
    VIGNETTE,
    WEAK_PIXEL,
    ZOOM_BLUR;

    public static List<FilterType> createFilterList() {
        // Arrays.asList over values() keeps declaration order and has a fixed size, so callers
        // can't add or remove filters from it.
        return Arrays.asList(FilterType.values());
    }

    // The GPUVideo filter that renders the type on the video; DEFAULT gets the plain GlFilter, which
    // draws the video unchanged.
    public static GlFilter createGlFilter(FilterType filterType, Context context) {
        // A null filterType throws NullPointerException at this switch. Each call returns a new
        // filter, so settings on one filter object never carry over to another.
        switch (filterType) {
            case BILATERAL_BLUR:
                return new GlBilateralFilter();
            case BOX_BLUR:
                return new GlBoxBlurFilter();
            case BRIGHTNESS:
                // The library's default brightness (0) leaves the video unchanged.
                GlBrightnessFilter brightnessFilter = new GlBrightnessFilter();
                // 0.2 lifts the brightness of every pixel by a set amount.
                brightnessFilter.setBrightness(0.2f);
                return brightnessFilter;
            case BULGE_DISTORTION:
                return new GlBulgeDistortionFilter();
            case CGA_COLORSPACE:
                return new GlCGAColorspaceFilter();
            case CONTRAST:
                return new GlContrastFilter();
            case CROSSHATCH:
                return new GlCrosshatchFilter();
            case EXPOSURE:
                return new GlExposureFilter();
            case FILTER_GROUP_SAMPLE:
                // The group applies sepia first, then draws the vignette over its output.
                return new GlFilterGroup(new GlSepiaFilter(), new GlVignetteFilter());
            case GAMMA:
                return new GlGammaFilter();
            case GAUSSIAN_FILTER:
                return new GlGaussianBlurFilter();
            case GRAY_SCALE:
                return new GlGrayScaleFilter();
            case HALFTONE:
                return new GlHalftoneFilter();
            case HAZE:
                return new GlHazeFilter();
            case HIGHLIGHT_SHADOW:
                return new GlHighlightShadowFilter();
            case HUE:
                return new GlHueFilter();
            case INVERT:
                return new GlInvertFilter();
            case LUMINANCE:
                return new GlLuminanceFilter();
            case LUMINANCE_THRESHOLD:
                return new GlLuminanceThresholdFilter();
            case MONOCHROME:
                return new GlMonochromeFilter();
            case OPACITY:
                return new GlOpacityFilter();
            case PIXELATION:
                return new GlPixelationFilter();
            case POSTERIZE:
                return new GlPosterizeFilter();
            case RGB:
                // All channels at 1 (the default) leave the video unchanged; this drops the red.
                GlRGBFilter rgbFilter = new GlRGBFilter();
                rgbFilter.setRed(0f);
                return rgbFilter;
            case SATURATION:
                return new GlSaturationFilter();
            case SEPIA:
                return new GlSepiaFilter();
            case SHARP:
                return new GlSharpenFilter();
            case SOLARIZE:
                return new GlSolarizeFilter();
            case SPHERE_REFRACTION:
                return new GlSphereRefractionFilter();
            case SWIRL:
                return new GlSwirlFilter();
            case TONE:
                return new GlToneFilter();
            case VIBRANCE:
                // The library's default vibrance (0) leaves the video unchanged.
                GlVibranceFilter vibranceFilter = new GlVibranceFilter();
                // 3 gives a strong vibrance boost, well above the library's unchanged default.
                vibranceFilter.setVibrance(3f);
                return vibranceFilter;
            case VIGNETTE:
                return new GlVignetteFilter();
            case WEAK_PIXEL:
                return new GlWeakPixelInclusionFilter();
            case ZOOM_BLUR:
                return new GlZoomBlurFilter();
            default:
                // Each constant other than DEFAULT has its own case, so only DEFAULT reaches this
                // pass-through filter.
                return new GlFilter();
        }
    }

    // The label shown under each filter's preview in FilterAdapter.
    public static HashMap<FilterType, String> getFilterLabels() {
        // A new map is built per call. Every constant has an entry, so get returns null for none
        // of them.
        HashMap<FilterType, String> labels = new HashMap<>();
        // Labels are display text kept apart from the constant names; renaming a constant leaves
        // its label unchanged.
        labels.put(DEFAULT, "Normal");
        labels.put(BILATERAL_BLUR, "Bilateral");
        labels.put(BOX_BLUR, "Box Blur");
        labels.put(BRIGHTNESS, "Brightness");
        labels.put(BULGE_DISTORTION, "Bulge");
        labels.put(CGA_COLORSPACE, "CGA");
        labels.put(CONTRAST, "Contrast");
        labels.put(CROSSHATCH, "Crosshatch");
        labels.put(EXPOSURE, "Exposure");
        // The label names the group's two parts rather than the constant.
        labels.put(FILTER_GROUP_SAMPLE, "Sepia Vignette");
        labels.put(GAMMA, "Gamma");
        labels.put(GAUSSIAN_FILTER, "Gaussian Blur");
        labels.put(GRAY_SCALE, "Grayscale");
        labels.put(HALFTONE, "Halftone");
        labels.put(HAZE, "Haze");
        labels.put(HIGHLIGHT_SHADOW, "Highlight Shadow");
        labels.put(HUE, "Hue");
        labels.put(INVERT, "Invert");
        labels.put(LUMINANCE, "Luminance");
        // A shorter label for LUMINANCE_THRESHOLD.
        labels.put(LUMINANCE_THRESHOLD, "Threshold");
        labels.put(MONOCHROME, "Monochrome");
        labels.put(OPACITY, "Opacity");
        labels.put(PIXELATION, "Pixelate");
        labels.put(POSTERIZE, "Posterize");
        labels.put(RGB, "RGB");
        labels.put(SATURATION, "Saturation");
        labels.put(SEPIA, "Sepia");
        labels.put(SHARP, "Sharpen");
        labels.put(SOLARIZE, "Solarize");
        labels.put(SPHERE_REFRACTION, "Sphere");
        labels.put(SWIRL, "Swirl");
        labels.put(TONE, "Tone");
        labels.put(VIBRANCE, "Vibrance");
        labels.put(VIGNETTE, "Vignette");
        labels.put(WEAK_PIXEL, "Weak Pixel");
        labels.put(ZOOM_BLUR, "Zoom Blur");
        return labels;
    }
}
