/*
 * Stand-in for GPUVideo-android's PlayerScaleType (com.daasuu.gpuv, v0.1.1), which no registry
 * serves here; only the scale type the app uses.
 */
package com.daasuu.gpuv.player;

public enum PlayerScaleType {
    RESIZE_FIT_WIDTH
}
