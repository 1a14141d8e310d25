/* Stand-in for GPUVideo-android's GlVibranceFilter (com.daasuu.gpuv, v0.1.1, not served here): it keeps its vibrance, no shader. */
package com.daasuu.gpuv.egl.filter;

public class GlVibranceFilter extends GlFilter {

    private float vibrance = 0f;

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
    }
}
