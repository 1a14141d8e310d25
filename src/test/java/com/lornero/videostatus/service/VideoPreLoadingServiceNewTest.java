package com.lornero.videostatus.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.lornero.videostatus.util.YouApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.preload.LoadPriority;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPreLoadingServiceNewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startCachingWritesTheVideoIntoTheMediaCache() throws Exception {
        byte[] video = new byte[200_000];
        new Random(7).nextBytes(video);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/files/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        SimpleCache cache = new SimpleCache(folder.newFolder(), new NoOpCacheEvictor(), new ExoDatabaseProvider(context));
        YouApplication.mediaCache = cache;
        String url = "http://localhost:" + server.getAddress().getPort() + "/files/video.mp4";
        try {
            VideoPreLoadingServiceNew.Companion.startCaching(context, url, LoadPriority.IMMEDIATE).get(20, TimeUnit.SECONDS);

            assertTrue(cache.isCached(url, 0, video.length));
            // read back from the cache alone: no upstream to fall back on
            CacheDataSource cacheOnly = new CacheDataSource(cache, null);
            cacheOnly.open(new DataSpec(Uri.parse(url)));
            assertArrayEquals(video, Util.readToEnd(cacheOnly));
            cacheOnly.close();
        } finally {
            server.stop(0);
            cache.release();
        }
    }
}
