package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

/**
 * Stand-in for ExoPlayer's OkHttp extension (extension-okhttp), which no registry here serves for
 * ExoPlayer 2.14.2: it keeps the extension's constructor and hands every request on to ExoPlayer's
 * own DefaultHttpDataSource with the same user agent and default request properties. The OkHttp
 * call factory is accepted and not used.
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setDefaultRequestProperties(defaultRequestProperties.getSnapshot())
                .createDataSource();
    }
}
