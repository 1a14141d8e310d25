/*
 * Stand-in for CoreProgress's ProgressListener (io.github.lizhangqu:coreprogress 1.0.2), which no
 * registry serves here: the progress of a request body, on the thread that writes it.
 */
package io.github.lizhangqu.coreprogress;

public abstract class ProgressListener {
    public void onProgressStart(long totalBytes) {
    }

    /** percent is the written share in [0, 1]; speed is in bytes per second. */
    public abstract void onProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onProgressFinish() {
    }
}
