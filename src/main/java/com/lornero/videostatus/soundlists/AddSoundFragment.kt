/*
 * Shows a dialog that previews a local audio file, lets the user choose a sound section, checks
 * the file and uploads it with that section and a description. The file path comes from the "data"
 * argument. initViews prepares the shared MediaPlayer, wires the buttons and fetches the sections
 * through AsyncHttpClient. parseCategories fills categories and preselects one, and
 * showCategoryMenu or CategoryMenuListener can change selectedCategory. attemptAddSound runs its
 * checks before uploadSound sends a multipart OkHttp request from a background thread. On success
 * the dialog broadcasts "action_refresh" and dismisses itself.
 */
package com.lornero.videostatus.soundlists

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lornero.videostatus.R
import com.lornero.videostatus.util.Constant_Api
import com.lornero.videostatus.util.MessageHelper
import com.lornero.videostatus.util.RequestEncoder
import com.lornero.videostatus.util.substringAfterDot
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import io.github.lizhangqu.coreprogress.ProgressHelper
import io.github.lizhangqu.coreprogress.ProgressUIListener

import kotlinx.android.synthetic.main.layout_add_sound.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Dialog built around one audio file whose path is passed in the arguments under "data". onPause
 * and onDestroy rely on mediaPlayer having been created by initViews.
 */
class AddSoundFragment: DialogFragment() {

    /**
     * Set once in initViews and then read for playback, for the empty-length and duration checks,
     * and as the uploaded part.
     */
    private lateinit var mFile: File
    /**
     * Prepared in initViews and shared by togglePlayback, onPause and onDestroy. It is released in
     * onDestroy and cannot be used after that.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var messageHelper: MessageHelper
    /**
     * Stays null until a section response parses. The tvCategory click uses null here to decide
     * between showing the menu and fetching again.
     */
    private var categories: ArrayList<SoundCategory>? = null
    /**
     * attemptAddSound refuses to upload while this is null. Its id is sent as the "section" field.
     */
    private var selectedCategory: SoundCategory? = null

    // Receives upload progress messages; none of them is handled here
    private val handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            return false
        }
    })

    /**
     * Makes the dialog the system screen width minus the dp_32 dimension, with the height wrapping
     * its content. For example, a 1080 px screen with dp_32 at 96 px gives a 984 px dialog. It is
     * called from onResume, when the dialog window exists.
     */
    private fun setDialogSize() {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = Resources.getSystem().displayMetrics.heightPixels
        val width = Resources.getSystem().displayMetrics.widthPixels
        if (dialog != null && dialog!!.window != null)
            dialog!!.window!!.attributes?.apply {
                this.width = width - (resources.getDimensionPixelSize(R.dimen.dp_32))
                this.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialog!!.window!!.attributes = this
            }
    }

    /**
     * The transparent background lets the layout's own shape show instead of the default dialog
     * frame.
     */
    private fun setupDialogWindow() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes?.windowAnimations = R.style.Prd_Dlg_Anim
    }

    interface OnSoundAddedListener {
        
    }

    fun setListener(listener: OnSoundAddedListener) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_add_sound, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialogWindow()
        initViews()
    }

    /**
     * Pauses any playback and then releases the native player, freeing its resources for good.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer.isPlaying)
            mediaPlayer.pause()
        mediaPlayer.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pauses and resets the label together, so the button matches the player state when the dialog
     * returns.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer.isPlaying) {
            btnPlayPause.text = getString(R.string.play)
            mediaPlayer.pause()
        }
    }

    /**
     * The size is applied again on every resume, so the width follows the current screen.
     */
    override fun onResume() {
        super.onResume()
        setDialogSize()
    }

    /**
     * messageHelper must exist before loadSoundSections runs, because the request reads the user
     * id from its preferences. prepare() runs synchronously on the main thread before the dialog
     * can play the file.
     */
    private fun initViews() {
        messageHelper = MessageHelper(activity)
        mFile = File(arguments?.getString("data"))
        val soundUri = Uri.fromFile(mFile)
        context?.let { context ->
            mediaPlayer = MediaPlayer().apply {
                this.setAudioStreamType(AudioManager.STREAM_MUSIC)
                this.setDataSource(context, soundUri)
                this.prepare()
                // The button reads "play" again once the clip has played to its end.
                this.setOnCompletionListener { btnPlayPause.text = getString(R.string.play) }
            }
        }
        btnPlayPause.setOnClickListener {
            togglePlayback()
        }

        // Once sections are loaded, a tap only shows the menu. Otherwise the tap fetches again
        // with showMenu true, so the menu opens when the data arrives.
        tvCategory.setOnClickListener {
            if (categories != null)
                showCategoryMenu()
            else
                loadSoundSections(true)
        }

        btnAdd.setOnClickListener {
            attemptAddSound()
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        edtDesc.requestFocus()

        // The first fetch only fills and preselects the section; it does not open the menu.
        loadSoundSections(false)
    }

    /**
     * Builds a name of the form <millis>_<0 to 4999>_<millis>_<extension>. The two clock reads can
     * differ by a millisecond. The extension is ".invalid" when substringAfterDot returns null.
     */
    fun buildUploadFileName(fileName: String): String {
        val dotExtension = fileName.substringAfterDot() ?: ".invalid"
        val random = Random()
        return System.currentTimeMillis().toString() + "_" + random.nextInt(5000).toString() + "_" + System.currentTimeMillis().toString() + "_" + dotExtension
    }

    /**
     * Shows the progress bar, then builds and sends the request on a new thread. The OkHttp
     * callbacks arrive off the main thread, so their UI work goes through runOnUiThread.
     */
    private fun uploadSound() {
        progress.visibility = View.VISIBLE

        val addSoundRunnable = Runnable {
            //new Client
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build()

            //new Request.Builder
            val requestBuilder: Request.Builder = Request.Builder()
                .url(Constant_Api.url)
                .tag("c_tag")

            // The form has two parts: the audio file under "audio_sound" and the encoded JSON
            // under "data".
            val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Gson turns the RequestEncoder fields into the base object, and this call's own
            // fields are added onto it.
            val data: JsonObject = Gson().toJsonTree(RequestEncoder(activity)) as JsonObject
            data.addProperty("method_name", "add_sounds")

            // A null media type means this file part is sent without a Content-Type of its own.
            builder.addFormDataPart(
                "audio_sound", buildUploadFileName(mFile.name), RequestBody.create(null, mFile))

            data.addProperty("sound_name", mFile.name)
            // attemptAddSound has already checked that selectedCategory is set, so an id is
            // present here.
            data.addProperty("section", selectedCategory?.id)
            // An empty string is sent when no user id is stored.
            data.addProperty("user_id", messageHelper.preferences.getString(messageHelper.prefUserId, ""))

            val description: String = edtDesc.text.toString()

            data.addProperty("description", description.trim())
            builder.addFormDataPart("data", RequestEncoder.getJSONString(data))

            // Wraps the multipart body so the listener receives byte counts as it is written. The
            // listener scales percent by 100, so 0.25 becomes the string "25.0" sent with what =
            // 1.
            val fileRequestBody: RequestBody = ProgressHelper.withProgress(
                builder.build(),
                object : ProgressUIListener() {
                    override fun onUIProgressChanged(
                        numBytes: Long,
                        totalBytes: Long,
                        percent: Float,
                        speed: Float
                    ) {
                        Log.e("TAG", "=============start===============")
                        Log.e("TAG", "numBytes:$numBytes")
                        Log.e("TAG", "totalBytes:$totalBytes")
                        Log.e("TAG", "percent:$percent")
                        Log.e("TAG", "speed:$speed")
                        Log.e("TAG", "============= end ===============")

                        val updateProgressMessage = handler.obtainMessage()
                        updateProgressMessage.what = 1
                        updateProgressMessage.obj =
                            (100 * percent).toString()
                        handler.sendMessage(updateProgressMessage)
                    }

                    // The finish message uses what = 2. It also sets the shared isUploadDone flag,
                    // which onFailure sets as well, so the flag is set whichever way the call
                    // ends.
                    override fun onUIProgressFinish() {
                        super.onUIProgressFinish()
                        Log.e("TAG", "onUIProgressFinish:")
                        val finishMessage = handler.obtainMessage()
                        finishMessage.what = 2
                        finishMessage.obj = "0"
                        handler.sendMessage(finishMessage)
                        MessageHelper.isUploadDone = true
                    }

                    override fun onUIProgressStart(totalBytes: Long) {
                        super.onUIProgressStart(totalBytes)
                        Log.e("TAG", "onUIProgressStart:$totalBytes")
                    }
                })

            //封装Request
            requestBuilder.post(fileRequestBody)
            val call: Call = okHttpClient.newCall(requestBuilder.build())
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // string() consumes the response body, so it is read only once, here.
                    val body = response.body()?.string()
                    // Only an HTTP success whose first data row has success "1" added the sound.
                    val added = response.isSuccessful && try {
                        // A body like {tag: [{success: "1"}]} under Constant_Api.tag counts as
                        // added. An empty or non-JSON body, a missing key or an empty array throws
                        // JSONException, which makes the result false.
                        JSONObject(body ?: "").getJSONArray(Constant_Api.tag).getJSONObject(0).optString("success") == "1"
                    } catch (e: JSONException) {
                        false
                    }
                    // If the fragment is no longer attached, activity is null and no toast or
                    // dismiss happens.
                    activity?.runOnUiThread {
                        progress.visibility = View.GONE
                        if (!added) {
                            Toast.makeText(activity, "Failed to add Sound", Toast.LENGTH_SHORT).show()
                            return@runOnUiThread
                        }
                        Toast.makeText(activity, "Sound Added", Toast.LENGTH_SHORT).show()
                        // Other screens registered for "action_refresh" on the local broadcast
                        // manager can reload their sound lists.
                        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("action_refresh"))
                        dismiss()
                    }
                    Log.e("TAG", "=============onResponse===============")
                    Log.e("TAG", "response:" + body)
                    Log.e("TAG", "code:" + response.code())
                }

                // Called for connection, timeout and other IO errors, where no HTTP response was
                // read.
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("TAG", "=============onFailure===============")
                    e.printStackTrace()
                    MessageHelper.isUploadDone = true

                    activity?.runOnUiThread {
                        progress.visibility = View.GONE
                        Toast.makeText(activity, "Failed to add Sound", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        val addSoundUploadThread: Thread = Thread(addSoundRunnable)
        addSoundUploadThread.start()
    }

    /**
     * Requests the sound sections with a timeout of 240000 ms, that is 240 seconds. showMenu is
     * passed through so the popup opens only when a user tap started the fetch.
     */
    private fun loadSoundSections(showMenu: Boolean) {
        progress.visibility = View.VISIBLE

        val client = AsyncHttpClient()
        client.setTimeout(240000)
        val params = RequestParams()

        val data = Gson().toJsonTree(RequestEncoder(activity)) as JsonObject
        data.addProperty("method_name", "get_sound_section")
        data.addProperty("user_id", messageHelper.preferences.getString(messageHelper.prefUserId, ""))

        params.put("data", RequestEncoder.getJSONString(data))
        client.post(Constant_Api.url, params, object : AsyncHttpResponseHandler() {
            // progress is a synthetic view lookup and is null once the view is gone. The early
            // return keeps a late response from touching a destroyed layout.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray?) {
                if (progress == null)
                    return

                progress.visibility = View.GONE
                Log.d("Response", String(responseBody ?: ByteArray(0)))

                val s = String(responseBody ?: ByteArray(0))

                try {
                    val jsonObject = JSONObject(s)
                    // A response carrying the status key is a notice rather than data. Status "-2"
                    // goes to showStatusMessage, and any other status goes to showMessage.
                    if (jsonObject.has(Constant_Api.status)) {
                        val status = jsonObject.getString("status")
                        val data = jsonObject.getString("message")
                        if (status.equals("-2")) {
                            messageHelper.showStatusMessage(data)
                        } else
                            messageHelper.showMessage(data)
                    } else {
                        parseCategories(s)

                        if (showMenu) {
                            if (categories != null)
                                showCategoryMenu()
                        }
                    }

                    progress.visibility = View.GONE
                } catch (e: JSONException) {
                    progress.visibility = View.GONE
                    e.printStackTrace()
                    if (activity != null) {
                        messageHelper.showMessage(resources.getString(R.string.failed_try_again))
                    }
                }

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, errorResponse: ByteArray?, error: Throwable) {
                if (progress != null)
                    progress.visibility = View.GONE
                if (activity != null) {
                    messageHelper.showMessage(resources.getString(R.string.failed_try_again))
                }
            }
        })
    }

    /**
     * The loop walks the data array backwards, so the list holds the server order reversed. Data
     * [A, B, C] becomes [C, B, A], and C, the server's last section, is preselected.
     */
    private fun parseCategories(response: String) {
        try {
            val jsonObject = JSONObject(response)
            // Expected shape: {tag: [{data: [{id, name}, ...]}]}. Only the first element under tag
            // is read. A JSONException before the loop leaves categories null. One inside the loop
            // keeps the partial list and skips the preselection.
            val innerJsonArray = jsonObject.getJSONArray(Constant_Api.tag)
            val firstItem = innerJsonArray.getJSONObject(0)
            val mainArray = firstItem.getJSONArray("data")
            categories = ArrayList<SoundCategory>()
            for (i in mainArray.length() - 1 downTo 0) {
                val section = mainArray.getJSONObject(i)
                val id = section.getInt("id")
                val name = section.getString("name")
                val category = SoundCategory(id, name)
                categories?.add(category)
            }

            // The preselection runs only for a non-empty list, so an empty data array leaves
            // selectedCategory unchanged.
            if (categories != null && categories?.isNotEmpty()!!) {
                selectedCategory = categories?.get(0)
                tvCategory.text = selectedCategory?.name
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Each menu item uses the category id as its item id and the name as its title. This lets the
     * click listener rebuild the selection from the item alone.
     */
    private fun showCategoryMenu() {
        context?.run {
            PopupMenu(this, tvCategory).apply {
                categories?.let { list ->
                    for (category in list) {
                        menu.add(0, category.id, 0, category.name)
                    }
                    show()
                    setOnMenuItemClickListener(CategoryMenuListener(this, this@AddSoundFragment))
                }
            }
        }
    }

    /**
     * Builds a new SoundCategory from the clicked item's id and title instead of looking one up in
     * the list. Returning true marks the click as handled.
     */
    private class CategoryMenuListener(menu: PopupMenu, private val fragment: AddSoundFragment) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            val id = item.itemId
            val name = item.title.toString()
            fragment.selectedCategory = SoundCategory(id, name)
            fragment.tvCategory.text = fragment.selectedCategory?.name
            return true
        }
    }

    /**
     * Checks run in a fixed order: category, then a non-empty file, then duration. Only the first
     * failure is shown, so a missing category with an empty file toasts please_select_category
     * alone. When every check passes, the early return skips the toast.
     */
    private fun attemptAddSound() {
        val errorMessage: Int = if (selectedCategory == null) {
            R.string.please_select_category
        } else {
            if (mFile.length() == 0L) {
                R.string.sound_file_not_valid
            } else {
                if (!isDurationValid()) {
                    R.string.sound_duration_not_valid
                } else {
                    uploadSound()
                    return
                }
            }
        }

        Toast.makeText(context, getString(errorMessage), Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and accepts 5000 to 30000
     * inclusive. For example, 4999 fails, 5000 and 30000 pass, and 30001 fails.
     */
    private fun isDurationValid(): Boolean {
        val uri = Uri.fromFile(mFile)
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(activity, uri)
        val durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        mmr.release()
        // A file without a duration is not valid.
        val duration = durationString?.toIntOrNull() ?: return false
        if (duration < 5000 || duration > 30000) {
            return false
        }
        return true
    }

    /**
     * The label always names the action the next tap will perform, so it reads "pause" while the
     * clip is playing.
     */
    private fun togglePlayback() {
        if (mediaPlayer.isPlaying) {
            btnPlayPause.text = getString(R.string.play)
            mediaPlayer.pause()
        } else {
            btnPlayPause.text = getString(R.string.pause)
            mediaPlayer.start()
        }
    }
}
