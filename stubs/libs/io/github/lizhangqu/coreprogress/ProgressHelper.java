/*
 * Stand-in for CoreProgress's ProgressHelper (io.github.lizhangqu:coreprogress 1.0.2), which no
 * registry serves here. Only the member the app calls: a request body that reports how much of it
 * has been written.
 */
package io.github.lizhangqu.coreprogress;

import okhttp3.RequestBody;

public class ProgressHelper {
    public static RequestBody withProgress(RequestBody requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
