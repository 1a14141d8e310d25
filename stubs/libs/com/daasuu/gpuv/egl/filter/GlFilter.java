/*
 * Stand-in for GPUVideo-android's GlFilter (com.daasuu.gpuv, v0.1.1), which no registry serves
 * here. GPUVideo renders with OpenGL shaders; this stand-in has none: a filter is only its type and
 * the parameters it is given.
 */
package com.daasuu.gpuv.egl.filter;

public class GlFilter {
}
