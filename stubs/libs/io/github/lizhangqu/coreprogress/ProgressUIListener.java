/*
 * Stand-in for CoreProgress's ProgressUIListener (io.github.lizhangqu:coreprogress 1.0.2), which no
 * registry serves here: the same callbacks as ProgressListener, delivered on the main thread.
 */
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

public abstract class ProgressUIListener extends ProgressListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }

    @Override
    public final void onProgressStart(final long totalBytes) {
        mainHandler.post(() -> onUIProgressStart(totalBytes));
    }

    @Override
    public final void onProgressChanged(final long numBytes, final long totalBytes, final float percent, final float speed) {
        mainHandler.post(() -> onUIProgressChanged(numBytes, totalBytes, percent, speed));
    }

    @Override
    public final void onProgressFinish() {
        mainHandler.post(this::onUIProgressFinish);
    }
}
