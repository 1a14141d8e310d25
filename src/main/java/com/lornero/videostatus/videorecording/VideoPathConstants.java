package com.lornero.videostatus.videorecording;

import android.os.Environment;

/**
 * The files of the record-with-sound flow. INPUT_VIDEO_PATH and OUTPUT_VIDEO_PATH are absolute;
 * OUTPUT_FILE_NAME and AUDIO_PATH are names in the external storage root, where their callers put
 * them.
 */
public class VideoPathConstants {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** The camera recording of VideoRecoderA, the preview's default source. */
    public static final String INPUT_VIDEO_PATH = ROOT + "/video_status_input.mp4";
    /** The preview's export with the chosen filter. */
    public static final String OUTPUT_VIDEO_PATH = ROOT + "/video_status_filtered.mp4";
    /** The export with the recording's sound merged in (VideoUploadTask). */
    public static final String OUTPUT_FILE_NAME = "video_status_final.mp4";
    /** The sound a recording is made with: a picked file or a video's own sound. */
    public static final String AUDIO_PATH = "video_status_sound.m4a";
}
