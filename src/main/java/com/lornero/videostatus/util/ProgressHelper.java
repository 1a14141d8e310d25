/*
 * Keeps at most one horizontal 0–100 progress dialog in a static field. showProgress replaces any
 * dialog still open, updateProgress posts a percent from any thread onto the main looper, and
 * hideProgress dismisses the dialog and forgets it.
 */
package com.lornero.videostatus.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/** One progress dialog in percent, for work that runs off the main thread (e.g. a video export). */
public class ProgressHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog dialog;

    public static void showProgress(Activity activity, boolean cancelable, boolean indeterminate) {
        // Any earlier dialog is dismissed first, so the static field never leaves an older dialog
        // open on screen.
        hideProgress();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(indeterminate);
        dialog.show();
    }

    public static void updateProgress(final int percent) {
        mainHandler.post(() -> {
            // Updates run later on the main thread; the null check drops any that arrive after
            // hideProgress.
            if (dialog != null) dialog.setProgress(percent);
        });
    }

    public static void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window went with its activity
            }
        }
        // Cleared even when the dialog was not showing, so later updates do nothing.
        dialog = null;
    }
}
