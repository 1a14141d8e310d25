/* Stand-in for GPUVideo-android's GlCGAColorspaceFilter (com.daasuu.gpuv, v0.1.1, not served here): the type only, no shader. */
package com.daasuu.gpuv.egl.filter;

public class GlCGAColorspaceFilter extends GlFilter {
}
