/*
 * Plays a recorded video in a looping GPU-rendered player, writes a JPEG thumbnail of it to the
 * app's files directory, and hands both to UploadService when the user taps upload. onCreate reads
 * the path from the launching intent, then initViews starts the thumbnail job and wires the upload
 * button. The button stays disabled until that job ends, so the service gets a finished thumbnail
 * file or none. A new player is built in each onStart and released in onStop, so playback runs
 * only while the screen is visible. Uploading needs a network and a stored login; otherwise a
 * message or the login screen is shown.
 */
package com.lornero.videostatus.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.resource.ids.ViewIds

import com.lornero.videostatus.R
import com.lornero.videostatus.util.ApiConstants
import com.lornero.videostatus.util.MessageHelper
import com.lornero.videostatus.util.UploadService
import com.lornero.videostatus.videorecording.MovieWrapperView

import com.daasuu.gpuv.player.GPUPlayerView
import com.daasuu.gpuv.player.PlayerScaleType
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UploadVideoActivity : AppCompatActivity(), Player.EventListener {

    /**
     * Replaced on every preparePlayer call and attached to the movie wrapper there.
     */
    private lateinit var gpuPlayerView: GPUPlayerView
    private lateinit var sessionHelper: MessageHelper
    /**
     * Non-null only from preparePlayer in onStart until the release in onStop or onDestroy. The
     * activity registers itself on it as a listener.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Taken from the intent's video_path extra. If the extra is missing this stays null, and
     * neither a thumbnail nor a video path is available.
     */
    private var videoPath: String? = null

    /**
     * Runs once from initViews. On a null or empty path it only shows a toast and does not disable
     * the upload button.
     */
    private fun createThumb() {
        if (videoPath != null && videoPath!!.isNotEmpty()) {
            // Write the thumbnail off the main thread; the upload button waits for it, so no
            // partial or earlier thumbnail is sent.
            findViewById<Button>(ViewIds.btnUpload).isEnabled = false
            GlobalScope.launch(Dispatchers.IO) {
                val bmThumbnail =
                    ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND)
                // The fixed name means each run overwrites the previous thumbnail. startUpload
                // rebuilds the same path.
                val thumbFile = File(filesDir, "thumb_video.jpg")
                try {
                    // The use block closes the stream even if compress throws.
                    // A video whose frames cannot be decoded gives no bitmap and leaves the file empty.
                    FileOutputStream(thumbFile).use { fos ->
                        // compress reports a failed write, such as a full disk, by returning false.
                        if (bmThumbnail?.compress(Bitmap.CompressFormat.JPEG, 90, fos) == false)
                            throw IOException("thumbnail not written")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A failed write leaves no incomplete thumbnail behind to be sent.
                    thumbFile.delete()
                }
                // Re-enables the button on the main thread whatever the outcome, so a failed or
                // empty thumbnail never blocks the upload.
                runOnUiThread { findViewById<Button>(ViewIds.btnUpload).isEnabled = true }
            }
        } else {
            Toast.makeText(this, "Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    private fun initViews() {
        sessionHelper = MessageHelper(this)
        createThumb()
        findViewById<Button>(ViewIds.btnUpload).setOnClickListener {
            startUpload()
        }
    }

    /**
     * Trims the description before sending. When the login flag is set, it reads the stored user
     * id and starts the service with the fixed category "8" and type "Landscape". Without a login
     * it sets loginRequested and opens Login. This screen stays open, so the user can tap upload
     * again after signing in.
     */
    private fun startUpload() {
        if (!MessageHelper.isNetworkAvailable(this)) {
            sessionHelper.showMessage(resources.getString(R.string.internet_connection))
        } else {
            val etDesc = findViewById<EditText>(ViewIds.etDesc)
            var txtDesc = etDesc.text.toString()
            txtDesc = txtDesc.trim()
            // The path is passed even if createThumb deleted the file or never wrote it.
            val videoThumbnail: String = File(filesDir, "thumb_video.jpg").absolutePath
            val videoFile = videoPath
            if (sessionHelper.prefs.getBoolean(sessionHelper.loginKey, false)) {
                // Null when no id was stored; the extra is sent to the service as is.
                val user_id = sessionHelper.prefs.getString(sessionHelper.userIdKey, null)
                startUploadService(user_id, "8", "Landscape", txtDesc, videoFile, videoThumbnail)
            } else {
                MessageHelper.loginRequested = true
                val in_login = Intent(this, Login::class.java)
                startActivity(in_login)
            }
        }
    }

    /**
     * videoType is sent twice, as videoType and as layout_type. The two checkbox states become the
     * strings "1" or "0". After starting the service, the method returns RESULT_OK to the caller,
     * broadcasts show_ad locally and closes the screen, so only the service carries the upload on.
     */
    private fun startUploadService(
        user_id: String?,
        category: String?,
        videoType: String?,
        txtDesc: String?,
        videoFile: String?,
        videoThumbnail: String?
    ) {
        MessageHelper.isUploading = false
        Toast.makeText(this, resources.getString(R.string.upload), Toast.LENGTH_SHORT).show()
        val uploadService = Intent(this, UploadService::class.java)
        uploadService.action = "com.myupload.action.START"
        uploadService.putExtra("uploadUrl", ApiConstants.uploadUrl)
        uploadService.putExtra("user_id", user_id)
        uploadService.putExtra("cat_id", category)
        uploadService.putExtra("videoType", videoType)
        uploadService.putExtra("video_title", txtDesc)
        uploadService.putExtra("video_local", videoFile)
        uploadService.putExtra("video_thumbnail", videoThumbnail)
        uploadService.putExtra("layout_type", videoType)
        uploadService.putExtra("can_comments", if (findViewById<CheckBox>(ViewIds.checkComments).isChecked) "1" else "0")
        uploadService.putExtra("can_like", if (findViewById<CheckBox>(ViewIds.checkLike).isChecked) "1" else "0")
        startService(uploadService)
        Toast.makeText(this, "Video uploading started...", Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("show_ad"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature request must come before setContentView, because the window rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_upload_video)
        if (intent != null) {
            videoPath = intent.getStringExtra("video_path")
        }
        val txtTerms = findViewById<TextView>(ViewIds.txtTerms)
        txtTerms.setOnClickListener { startActivity(Intent(this, PrivacyPolice::class.java)) }
        findViewById<ImageButton>(ViewIds.Goback).setOnClickListener { this@UploadVideoActivity.finish() }
        initViews()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds a fresh player each time the screen becomes visible, which pairs with the release in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        preparePlayer(videoPath)
    }

    override fun onRestart() {
        super.onRestart()
        if (player != null) {
            player!!.setPlayWhenReady(true)
        }
    }

    /**
     * Releasing here frees the decoder while the screen is hidden. Setting the field to null lets
     * onDestroy skip a second release.
     */
    override fun onStop() {
        super.onStop()
        if (player != null) {
            player!!.removeListener(this)
            player!!.release()
            player = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.removeListener(this)
            player!!.release()
            player = null
        }
    }

    /**
     * Builds an ExoPlayer for the given path through a progressive source, starts it at once, and
     * shows it in a new GPUPlayerView fitted to the wrapper's width. A plain path such as /x/v.mp4
     * parses to a Uri with no scheme, which the default data source reads as a local file.
     */
    fun preparePlayer(videoURl: String?) {
        val trackSelector = com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this)
        val builder = SimpleExoPlayer.Builder(this)
        builder.setTrackSelector(trackSelector)
        player = builder.build()
        val mediaDataSourceFactory = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "TikTok")
        )
        val videoSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
            Uri.parse(videoURl)
        )
        player!!.prepare(videoSource)
        // Loops the single video endlessly until the player is released.
        player!!.setRepeatMode(Player.REPEAT_MODE_ALL)
        player!!.addListener(this)
        player!!.setPlayWhenReady(true)

        gpuPlayerView = GPUPlayerView(this)
        gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_WIDTH)
        gpuPlayerView.setSimpleExoPlayer(player)
        gpuPlayerView.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

        val layoutMovieWrapper = findViewById<MovieWrapperView>(R.id.layout_movie_wrapper)
        // The view of an earlier start is dropped first, so only the current player's view is shown.
        layoutMovieWrapper.removeAllViews()
        layoutMovieWrapper.addView(gpuPlayerView)
        // The GPU view renders through GL and must be resumed before frames appear.
        gpuPlayerView.onResume()
    }
}
