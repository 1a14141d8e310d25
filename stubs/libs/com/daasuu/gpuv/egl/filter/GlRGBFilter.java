/* Stand-in for GPUVideo-android's GlRGBFilter (com.daasuu.gpuv, v0.1.1, not served here): it keeps its red, no shader. */
package com.daasuu.gpuv.egl.filter;

public class GlRGBFilter extends GlFilter {

    private float red = 1f;

    public void setRed(float red) {
        this.red = red;
    }
}
