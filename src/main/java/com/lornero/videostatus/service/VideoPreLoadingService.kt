package com.lornero.videostatus.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.lornero.videostatus.R
import com.lornero.videostatus.util.YouApplication
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * IntentService runs onHandleIntent on one worker thread, and the downloads run there too, in
 * unconfined coroutines, so the service stops (by itself, once its starts are done) only after the
 * whole list is cached.
 */
class VideoPreLoadingService : IntentService(VideoPreLoadingService::class.java.simpleName) {

    private val logTag = "VideoPreloadingService"
    private var cache: SimpleCache? = null
    private lateinit var mContext: Context
    private var videoUrls: ArrayList<String>? = null
    private var job: Job? = null

    private fun downloadToCache(
        dataSpec: DataSpec,
        cacheKeyFactory: CacheKeyFactory,
        dataSource: DataSource,
        progressListener: CacheWriter.ProgressListener
    ) {
        // CacheWriter.cache blocks the calling thread until the range is cached or an error is
        // thrown, so it must stay off the main thread.
        CacheWriter(
            CacheDataSource(cache!!, dataSource),
            dataSpec,
            null,
            progressListener
        ).cache()
    }

    // Caches the first video of the list, then continues with the rest
    private fun preCacheVideo(videosList: ArrayList<String>?) {

        // The head URL is removed from the same list stored in videoUrls, so each call moves one
        // entry forward and the list shrinks in place.
        var url: String? = null;
        if (!videosList.isNullOrEmpty()) {
            url = videosList?.get(0);
            videosList?.removeAt(0);
        }

        // A null or blank URL ends the chain, and any entries after it are not visited.
        if (url == null || url.isBlank()) return;

        val uri = Uri.parse(url)
        val dataSpec = DataSpec(uri)
        val cacheKeyFactory: CacheKeyFactory =
            CacheKeyFactory.DEFAULT
        val userAgent = Util.getUserAgent(this, getString(R.string.app_name))
        val upStreamFactory: DataSource.Factory =
            DefaultDataSourceFactory(mContext, userAgent)
        val dataSource: DataSource = upStreamFactory.createDataSource()
        val progressListener: CacheWriter.ProgressListener =
            CacheWriter.ProgressListener { _, _, _ -> }

        // Unconfined runs the download on this thread at once, and the next one right after it,
        // before launch returns: the list is cached before onHandleIntent returns, so the job that
        // onDestroy cancels has already ended.
        job = GlobalScope.launch(Dispatchers.Unconfined) {
            try {
                downloadToCache(
                    dataSpec,
                    cacheKeyFactory,
                    dataSource,
                    progressListener
                )
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("Video cache error:" + e.message)
            }
            // This recursion runs after success or failure, so one failing URL does not stop the
            // rest of the list.
            preCacheVideo(videosList);

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    override fun onHandleIntent(intent: Intent?) {
        mContext = applicationContext
        cache = YouApplication.mediaCache

        if (intent != null) {
            val bundle = intent.extras
            videoUrls = bundle?.getStringArrayList("videos");
            if(!videoUrls.isNullOrEmpty()) {
                preCacheVideo(videoUrls);
            }
        }

        Log.i(logTag, "VideoPreLoadingService:" + "onHandleIntent");
    }

}
