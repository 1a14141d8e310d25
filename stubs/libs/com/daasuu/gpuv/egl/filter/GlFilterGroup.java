/*
 * Stand-in for GPUVideo-android's GlFilterGroup (com.daasuu.gpuv, v0.1.1), which no registry serves
 * here: it holds the filters it chains, without rendering them.
 */
package com.daasuu.gpuv.egl.filter;

import java.util.Arrays;
import java.util.List;

public class GlFilterGroup extends GlFilter {

    private final List<GlFilter> filters;

    public GlFilterGroup(final GlFilter... glFilters) {
        filters = Arrays.asList(glFilters);
    }
}
