/*
 * Stand-in for CoreProgress's ProgressRequestBody (io.github.lizhangqu:coreprogress 1.0.2), which
 * no registry serves here: wraps a request body and reports the bytes written to a listener.
 */
package io.github.lizhangqu.coreprogress;

import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        final long start = SystemClock.elapsedRealtime();
        listener.onProgressStart(total);
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                float percent = total > 0 ? (float) written / total : -1f;
                listener.onProgressChanged(written, total, percent, written * 1000f / elapsed);
            }
        });
        delegate.writeTo(counting);
        counting.flush();
        listener.onProgressFinish();
    }
}
