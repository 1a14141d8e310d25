/*
 * Runs each START intent's upload on its own thread and reports back on the main thread.
 * onStartCommand counts the job and sets the shared MessageHelper flags. upload builds the
 * multipart request and reads the server reply. The posted callback then lowers the count, updates
 * the flags, shows a toast and stops the service once no job is left. The running counter is
 * changed only in onStartCommand and the posted callback, both on the main thread, so overlapping
 * uploads keep it consistent.
 */
package com.lornero.videostatus.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a video in the background (action com.myupload.action.START, extras as
 * UploadVideoActivity puts them): server method upload_video, multipart to the extra "uploadUrl"
 * with the field data and the files video_local and video_thumbnail. MessageHelper.isUploading is
 * set while it runs and isUploadDone once it has ended.
 */
public class UploadService extends Service {
    public static final String ACTION_START = "com.myupload.action.START";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Uploads started but not yet reported; zero means the service may stop.
     */
    private int running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any other action, starts no work.
        if (intent == null || !ACTION_START.equals(intent.getAction())) {
            // stopSelf(startId) stops the service only if startId is the latest start, so a
            // finishing older job does not end a newer one.
            stopSelfIfIdle(startId);
            return START_NOT_STICKY;
        }
        running++;
        MessageHelper.isUploading = true;
        MessageHelper.isUploadDone = false;
        final Intent job = intent;
        new Thread(() -> {
            boolean ok = upload(job);
            mainHandler.post(() -> {
                running--;
                // With two uploads running, the first to finish leaves running at 1 and
                // isUploading true, but it still sets isUploadDone.
                MessageHelper.isUploading = running > 0;
                MessageHelper.isUploadDone = true;
                Toast.makeText(this, ok ? "Video uploaded." : "Video upload failed.", Toast.LENGTH_SHORT).show();
                stopSelfIfIdle(startId);
            });
        }).start();
        // If the process is killed, the upload is not restarted.
        return START_NOT_STICKY;
    }

    private void stopSelfIfIdle(int startId) {
        if (running == 0) {
            stopSelf(startId);
        }
    }

    private boolean upload(Intent job) {
        String uploadUrl = job.getStringExtra("uploadUrl");
        if (uploadUrl == null) {
            // Uses ApiConstants.uploadUrl when the starting intent gave no URL.
            uploadUrl = ApiConstants.uploadUrl;
        }
        // Gson turns the RequestEncoder's fields into the base object, and the method fields are
        // then added to it.
        JsonObject data = (JsonObject) new Gson().toJsonTree(new RequestEncoder(this));
        data.addProperty("method_name", "upload_video");
        data.addProperty("user_id", job.getStringExtra("user_id"));
        data.addProperty("cat_id", job.getStringExtra("cat_id"));
        data.addProperty("video_title", job.getStringExtra("video_title"));
        // Some extras keep the names UploadVideoActivity uses (videoType, can_comments), which
        // differ from the server field names they are sent under.
        data.addProperty("video_type", job.getStringExtra("videoType"));
        data.addProperty("layout_type", job.getStringExtra("layout_type"));
        data.addProperty("can_comment", job.getStringExtra("can_comments"));
        data.addProperty("can_like", job.getStringExtra("can_like"));

        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", RequestEncoder.encode(data));
        // A null path leaves that file part out of the request; see addFile.
        addFile(body, "video_local", job.getStringExtra("video_local"));
        addFile(body, "video_thumbnail", job.getStringExtra("video_thumbnail"));

        // The long write timeout gives time to send a large video; connecting and reading the
        // reply stay short.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(uploadUrl).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            // An empty body makes the JSONObject constructor throw, and the catch turns that into
            // false.
            String reply = response.body() != null ? response.body().string() : "";
            Log.d("UploadService", "upload_video: " + reply);
            JSONObject json = new JSONObject(reply);
            // A top-level status marks an error reply; otherwise data[0].success tells.
            if (json.has(ApiConstants.ERROR_KEY)) {
                return false;
            }
            // getJSONArray and getJSONObject(0) throw when the array is missing or empty, and that
            // also ends in false.
            return "1".equals(json.getJSONArray(ApiConstants.ARRAY_NAME).getJSONObject(0).optString("success"));
        } catch (Exception e) {
            Log.e("UploadService", "upload_video failed", e);
            return false;
        }
    }

    private static void addFile(MultipartBody.Builder body, String name, String path) {
        if (path != null) {
            File file = new File(path);
            // With a null media type, the part carries no Content-Type of its own; its filename is
            // the file's base name.
            body.addFormDataPart(name, file.getName(), RequestBody.create(null, file));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
