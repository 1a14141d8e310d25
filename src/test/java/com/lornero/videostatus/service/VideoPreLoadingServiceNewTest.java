/*
 * Tests video pre-caching against a local HTTP server and a throwaway ExoPlayer cache. The first
 * test serves 200,000 seeded random bytes and installs a SimpleCache as the shared
 * YouApplication.mediaCache. It waits for the companion startCaching future, reads the bytes back
 * from the cache alone, and then checks that the older VideoPreLoadingService fills the same cache
 * from its "videos" list. The second test keeps the LOW-priority executor busy so the service's
 * task stays queued, then checks that destroying the service cancels that task.
 */
package com.lornero.videostatus.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.preload.LoadPriority;
import app.resource.ids.executor.PreCacheManager;
import app.resource.ids.executor.PriorityExecutor;

/**
 * Runs under the plain Application class instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPreLoadingServiceNewTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, and it serves as the
     * SimpleCache root, so cached spans never carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startCachingAndTheOldServiceWriteTheVideosIntoTheMediaCache() throws Exception {
        byte[] video = new byte[200_000];
        // The fixed seed gives the same payload on every run, so a failing byte comparison can be
        // reproduced.
        new Random(7).nextBytes(video);
        // Port 0 lets the system pick a free port, and the real port is read back through
        // getAddress() when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/files/video.mp4", exchange -> {
            // The length is sent up front, so the client gets exactly video.length bytes, which is
            // the range isCached checks below.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // NoOpCacheEvictor never removes content, so nothing written during the test can vanish
        // before the assertions run.
        SimpleCache cache = new SimpleCache(folder.newFolder(), new NoOpCacheEvictor(), new ExoDatabaseProvider(context));
        // The assertions look at this same instance, so the caching code has to write through the
        // static field for them to pass.
        YouApplication.mediaCache = cache;
        String url = "http://localhost:" + server.getAddress().getPort() + "/files/video.mp4";
        try {
            // Blocks until caching finishes; after 20 seconds get throws TimeoutException, which
            // fails the test instead of hanging it.
            VideoPreLoadingServiceNew.Companion.startCaching(context, url, LoadPriority.IMMEDIATE).get(20, TimeUnit.SECONDS);

            // The URL is the cache key, and this is true only if every byte from position 0 to
            // 200,000 is present.
            assertTrue(cache.isCached(url, 0, video.length));
            // read back from the cache alone: no upstream to fall back on
            CacheDataSource cacheOnly = new CacheDataSource(cache, null);
            cacheOnly.open(new DataSpec(Uri.parse(url)));
            assertArrayEquals(video, Util.readToEnd(cacheOnly));
            cacheOnly.close();

            // the old service's list is cached before onHandleIntent returns and the service stops
            Robolectric.buildService(VideoPreLoadingService.class).create().get().onHandleIntent(
                    new Intent().putStringArrayListExtra("videos", new ArrayList<>(Arrays.asList(url + "?1", url + "?2"))));
            // The query strings make "?1" and "?2" separate cache keys, so this proves the second
            // entry of the list was fetched and stored.
            assertTrue(cache.isCached(url + "?2", 0, video.length));
        } finally {
            // Stopping with no delay frees the port, and releasing the cache frees its folder for
            // other SimpleCache instances.
            server.stop(0);
            cache.release();
        }
    }

    @Test
    public void onDestroyCancelsTheCachingItStarted() throws Exception {
        // This is the same singleton executor that the service's task is expected to land in.
        PriorityExecutor executor = PreCacheManager.getInstance().getExecutor("", LoadPriority.LOW);
        CountDownLatch release = new CountDownLatch(1);
        try {
            // both threads busy, so the service's task waits in the queue
            for (int i = 0; i < 2; i++) executor.submit(() -> {
                try {
                    // Each blocker waits on the latch until the finally block counts it down.
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
            // Snapshot of the queue before the service starts, so removeAll below leaves only what
            // the service added.
            List<Runnable> before = new ArrayList<>(executor.getQueue());
            // Nothing listens on port 1, but the task is only queued and never runs here.
            Intent start = new Intent().putStringArrayListExtra("videos", new ArrayList<>(Arrays.asList("http://localhost:1/a.mp4")));
            ServiceController<VideoPreLoadingServiceNew> service =
                    Robolectric.buildService(VideoPreLoadingServiceNew.class, start).create().startCommand(0, 1);
            List<Runnable> queued = new ArrayList<>(executor.getQueue());
            queued.removeAll(before);
            // Exactly one new entry: the work for the single URL in the intent.
            assertEquals(1, queued.size());
            // The cast only works if the executor queues Future wrappers, and the test needs that
            // handle to check cancellation.
            Future<?> task = (Future<?>) queued.get(0);
            assertFalse(task.isCancelled());

            // destroy() drives the service through onDestroy.
            service.destroy();
            assertTrue(task.isCancelled());
        } finally {
            // Counting down in finally frees both blocker threads even when an assertion fails, so
            // the shared singleton executor is not left blocked.
            release.countDown();
        }
    }
}
