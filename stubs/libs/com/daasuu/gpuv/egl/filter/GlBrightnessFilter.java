/* Stand-in for GPUVideo-android's GlBrightnessFilter (com.daasuu.gpuv, v0.1.1, not served here): it keeps its brightness, no shader. */
package com.daasuu.gpuv.egl.filter;

public class GlBrightnessFilter extends GlFilter {

    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
