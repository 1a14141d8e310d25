/*
 * Pre-caches videos into the app's shared media cache on a priority executor, and stops the
 * service once the work it scheduled has ended. Each start command takes the first URL of its
 * "videos" extra and submits a PreCacheTask at high or low priority. The returned Future is kept
 * under the start id. A counter goes up for each scheduled task and down when a task posts
 * taskEnded to the main thread, and the service stops when it reaches zero. Destroying the service
 * cancels every stored Future with interrupt, which the progress listener turns into an exception
 * that ends the write.
 */
package com.lornero.videostatus.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import app.preload.LoadPriority
import app.resource.ids.executor.PreCacheManager
import app.resource.ids.executor.PriorityExecutor
import app.resource.ids.executor.PriorityTask
import com.lornero.videostatus.R
import com.lornero.videostatus.util.YouApplication
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.util.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Job
import java.io.InterruptedIOException
import java.util.concurrent.Future

class VideoPreLoadingServiceNew : Service(){

    /**
     * Holds only the latest start's list, since every start overwrites it.
     */
    private var videosList: ArrayList<String>? = null
    override fun onBind(intent: Intent?): IBinder? = null
    private var job: Job? = null
    /**
     * Futures keyed by start id. A start that scheduled nothing has no counted entry.
     */
    private val pendingTasks = SparseArray<Future<*>>();
    /**
     * Tasks scheduled but not yet ended. It changes only on the main thread: onStartCommand runs
     * there, and taskEnded is posted there.
     */
    private var tasksLeft = 0
    /**
     * Given to stopSelf, so a stop fails while a newer start is still unprocessed.
     */
    private var lastStartId = 0

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()

        val count = pendingTasks.size();
        // Cancelling with true interrupts a running task's thread, which the listener in
        // PreCacheTask checks.
        for (index in 0 until count) {
            val thisTaskId = pendingTasks.keyAt(index);
            val future = pendingTasks.get(thisTaskId);
            if (future != null) {
                future.cancel(true);
                Log.i(TAG, "Task cancelled:$thisTaskId");
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flag: Int, startId: Int): Int {
        lastStartId = startId
        scheduleFromIntent(intent, startId);
        // For example, a first start that schedules a task makes tasksLeft 1, so the service keeps
        // running. A start with an empty list adds nothing, and with tasksLeft at 0 the service
        // stops at once.
        if (pendingTasks.get(startId) != null) tasksLeft++
        if (tasksLeft == 0) stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun scheduleFromIntent(intent: Intent?, startId: Int) {
        if (intent == null) return;
        val bundle = intent.extras
        videosList = bundle?.getStringArrayList("videos");
        // A missing flag reads as false, so the priority falls back to LOW.
        var isHigh = bundle?.getBoolean("isHigh",false);

        if (!videosList.isNullOrEmpty()) {
            val priority = if (isHigh == true) LoadPriority.HIGH else LoadPriority.LOW;
            try {
                // Only the first URL is scheduled, and the rest of the list is left alone.
                val videoUrl = (videosList as ArrayList<String>)[0];
                // If no executor is found, a null Future is stored. get then returns null, so the
                // start is not counted.
                pendingTasks.put(startId, startCaching(this@VideoPreLoadingServiceNew, videoUrl, priority));
            } catch (e: Exception) {
            }
        }
        Log.i(TAG, "VideoPreService:onHandleIntent");
    }

    // The service stops once every task that its starts scheduled has ended.
    internal fun taskEnded() {
        if (--tasksLeft == 0) stopSelf(lastStartId)
    }

    companion object {
        private val TAG = "VideoPreServiceNew";

        private fun downloadToCache(
            dataSpec: DataSpec,
            cacheKeyFactory: CacheKeyFactory,
            dataSource: DataSource,
            listener: CacheWriter.ProgressListener
        ) {
            // Blocks the executor thread while the whole DataSpec range is read through
            // CacheDataSource into the app-wide cache.
            CacheWriter(CacheDataSource(YouApplication.mediaCache, dataSource), dataSpec, null, listener).cache();
        }

        fun startCaching(context: Context, videoUrl: String, priority: LoadPriority): Future<*>? {
            Log.i(TAG, "Video cached task scheduled... Priority: $priority URL: $videoUrl");
            // PreCacheManager picks the executor from both the URL and the priority.
            val executor: PriorityExecutor? =
                PreCacheManager.getInstance().getExecutor(videoUrl, priority);
            // The same priority fills both constructor arguments, and only the second one reaches
            // PriorityTask.
            return executor?.submit(PreCacheTask(videoUrl, context, priority, priority));
        }

        fun enqueueVideo(context: Context, videoUrl: String, priority: LoadPriority): Future<*>? {
            return null
        }

        internal class PreCacheTask(
            private val url: String,
            private val context: Context,
            priority: LoadPriority,
            taskPriority: LoadPriority
        ) : PriorityTask
            (taskPriority) {

            override fun run() {
                // Runs the base task's run before any caching starts.
                super.run()

                Log.i(TAG, "Video cached task is running..." + url);

                val uri = Uri.parse(url);
                val dataSpec = DataSpec(uri);
                val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT;
                val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
                val upStreamFactory: DataSource.Factory = DefaultDataSourceFactory(context, userAgent);
                val dataSource: DataSource = upStreamFactory.createDataSource();
                // Logs progress only near the start and the end of caching
                val progressListener: CacheWriter.ProgressListener =
                    object : CacheWriter.ProgressListener {
                        override fun onProgress(
                            requestLength: Long,
                            bytesCached: Long,
                            newBytesCached: Long
                        ) {
                            // A Future cancelled with interrupt stops the write here: CacheWriter
                            // itself doesn't look at the thread's interrupt.
                            if (Thread.currentThread().isInterrupted) throw InterruptedIOException()
                            // Example: 4 MB cached of 50 MB gives 8.0, which is logged, while 25
                            // MB gives 50.0, which is not.
                            val percentage = bytesCached * 100.0 / requestLength;
                            if (percentage < 10 || percentage > 90) {
                                Log.i(TAG, "Video cached : $percentage of video: $url");
                            }
                        }
                    }
                // Any failure, including the interrupt from a cancel, is only logged. The task
                // then still posts taskEnded, so the counter can reach zero and the service can
                // stop.
                try {
                    downloadToCache(dataSpec, cacheKeyFactory, dataSource, progressListener);
                } catch (e: Exception) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("Video cache error:" + e.message);
                }
                (context as? VideoPreLoadingServiceNew)?.let { Handler(Looper.getMainLooper()).post { it.taskEnded() } }
            }
        }
    }
}
