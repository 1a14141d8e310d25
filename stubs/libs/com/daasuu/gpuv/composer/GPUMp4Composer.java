/*
 * Stand-in for GPUVideo-android's GPUMp4Composer (com.daasuu.gpuv, v0.1.1), which no registry serves
 * here. The real composer re-encodes the video through its GlFilter with MediaCodec; this one copies
 * the source file to the destination on a background thread and reports progress and the outcome to
 * its listener, as the real one does. Size, bitrate and filter are kept but not applied.
 */
package com.daasuu.gpuv.composer;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUMp4Composer {

    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private int width;
    private int height;
    private int bitrate = -1;
    private Listener listener;

    public GPUMp4Composer(final String srcPath, final String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public GPUMp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public GPUMp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(() -> {
            File src = new File(srcPath);
            long total = src.length();
            long copied = 0;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                    if (listener != null) {
                        listener.onProgress((double) copied / total);
                    }
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
                return;
            }
            if (listener != null) {
                listener.onCompleted();
            }
        }).start();
        return this;
    }

    public interface Listener {
        // progress in [0.0, 1.0]
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
