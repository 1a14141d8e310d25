package com.lornero.videostatus.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's address and the keys of its replies, plus the status saver's folders and file lists.
 * The address comes from the setting {@code videostatus.server} (a Java system property), which
 * points at this machine by default. Several names stand for one value: callers use all of them.
 */
public class ApiConstants {
    public static final String SERVER = System.getProperty("videostatus.server", "http://localhost:8080/");

    /** The one endpoint every request is posted to; the server dispatches on method_name. */
    public static final String API_URL = SERVER + "api";
    public static final String BASE_URL = API_URL;
    public static final String apiUrl = API_URL;
    public static final String SERVER_URL = API_URL;
    /** Where UploadService posts a new video. */
    public static final String uploadUrl = SERVER + "upload";

    /** A reply that has this key at its top level is an error: read "status" and "message". */
    public static final String ERROR_KEY = "status";
    public static final String STATUS_KEY = ERROR_KEY;
    public static final String statusKey = ERROR_KEY;
    public static final String STATUS_TAG = ERROR_KEY;
    public static final String TAG_STATUS = ERROR_KEY;
    public static final String KEY_ERROR = ERROR_KEY;

    /** Any other reply carries its rows in the array under this key. */
    public static final String ARRAY_NAME = "data";
    public static final String RESPONSE_ARRAY = ARRAY_NAME;
    public static final String RESPONSE_ARRAY_KEY = ARRAY_NAME;
    public static final String RESULT_KEY = ARRAY_NAME;
    public static final String DATA = ARRAY_NAME;
    public static final String DATA_KEY = ARRAY_NAME;
    public static final String dataKey = ARRAY_NAME;
    public static final String TAG_ARRAY = ARRAY_NAME;
    public static final String KEY_RESULTS = ARRAY_NAME;
    public static final String COMMENTS_KEY = ARRAY_NAME;

    /** The messenger's status folder, relative to the external storage root. */
    public static final String statusFolder = "WhatsApp/Media/.Statuses";
    /** Where saved statuses go (absolute). */
    public static final String downloadFolder =
            android.os.Environment.getExternalStorageDirectory() + "/VideoStatus/Download";

    /** The status saver's current lists; the detail screens page through them by position. */
    public static List<File> statusImages = new ArrayList<>();
    public static List<File> downloadImages = new ArrayList<>();
    public static List<File> statusVideos = new ArrayList<>();
    public static List<File> downloadVideos = new ArrayList<>();
}
