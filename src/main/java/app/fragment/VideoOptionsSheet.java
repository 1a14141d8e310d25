/*
 * Offers the sound actions for one video in a bottom sheet. Each button finds the
 * VideoPageFragment that shows that video, hands the action to it and dismisses the sheet. The
 * page's confirmation and permission flow later calls startRecording on an instance of this class.
 * That method downloads the video on a worker thread, copies out its audio track and opens the
 * recorder on the main thread. userName comes from setUserName or from the "name" argument, and is
 * used both in the header and in the recorder's extras.
 */
package app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.VideoInfo;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lornero.videostatus.R;
import com.lornero.videostatus.soundlists.SoundPickerActivity;
import com.lornero.videostatus.videorecording.VideoPathConstants;
import com.lornero.videostatus.videorecording.VideoRecoderA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The sound options of a video page (it reads args "id" and "name"): pick music on the device
 * (request 9052, answered to the VideoPageFragment of that video), record with this video's sound,
 * or record a duet with it (through that page's confirmation and permission request, which end in
 * startRecording on a sheet that is never shown).
 */
public class VideoOptionsSheet extends BottomSheetDialogFragment {
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_video_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments act as an empty bundle, so id is null; videoPage then finds no page,
        // logs a warning and the buttons only dismiss.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String id = args.getString("id");
        // A name given through setUserName before the view is created wins over the "name"
        // argument.
        if (userName == null) {
            userName = args.getString("name");
        }

        TextView header = view.findViewById(R.id.txtUserName);
        // With no name, the header text is formatted with an empty string.
        header.setText(getString(R.string.original_sound, userName != null ? userName : ""));
        view.findViewById(R.id.add_sound_txt).setOnClickListener(v -> {
            // The picker is started before dismiss, and from the page rather than this sheet, so
            // the result still has a live receiver after the sheet is gone.
            openSoundPicker(id);
            dismiss();
        });
        // Recording with this sound or as a duet asks the page's own confirmation and permissions.
        view.findViewById(R.id.tvUseThisSound).setOnClickListener(v -> {
            VideoPageFragment page = videoPage(id);
            if (page != null) {
                page.showSoundDialog();
            }
            dismiss();
        });
        view.findViewById(R.id.tvDuet).setOnClickListener(v -> {
            VideoPageFragment page = videoPage(id);
            if (page != null) {
                page.showDuetDialog();
            }
            dismiss();
        });
    }

    /** Opens the sound picker from the video's page, so that its onActivityResult gets request 9052. */
    private void openSoundPicker(String videoId) {
        Fragment page = videoPage(videoId);
        if (page != null) {
            // Needs the page to be attached, since requireContext throws otherwise.
            page.startActivityForResult(new Intent(page.requireContext(), SoundPickerActivity.class), 9052);
        }
    }

    private VideoPageFragment videoPage(String videoId) {
        // Searches the activity's fragments and, through findVideoPage, the child fragments of
        // each added fragment.
        VideoPageFragment page = findVideoPage(requireActivity().getSupportFragmentManager(), videoId);
        if (page == null) {
            Log.w("VideoOptionsSheet", "no page of video " + videoId);
        }
        return page;
    }

    // The VideoPageFragment showing the video with this id, a resumed one first.
    private static VideoPageFragment findVideoPage(FragmentManager manager, String videoId) {
        VideoPageFragment found = null;
        // A VideoPageFragment with arguments counts as a match only if its "data" is a VideoInfo
        // with this video id; its children are not searched. Any other added fragment is searched
        // through its child manager. The first resumed match is returned at once; otherwise the
        // first match in order is kept. For example, with a paused page and then a resumed page
        // for the same id, the resumed one is returned.
        for (Fragment fragment : manager.getFragments()) {
            VideoPageFragment match = null;
            if (fragment instanceof VideoPageFragment && fragment.getArguments() != null) {
                Object data = fragment.getArguments().getSerializable("data");
                if (data instanceof VideoInfo && videoId != null && videoId.equals(((VideoInfo) data).getVideoId())) {
                    match = (VideoPageFragment) fragment;
                }
            } else if (fragment.isAdded()) {
                match = findVideoPage(fragment.getChildFragmentManager(), videoId);
            }
            if (match != null && match.isResumed()) {
                return match;
            }
            if (found == null) {
                found = match;
            }
        }
        return found;
    }

    /**
     * Records with the sound of the video at videoUrl: mode 2 with its sound alone, mode 3 as a duet
     * beside it (dims = its width and height). The video is downloaded, its sound written to
     * VideoPathConstants.AUDIO_PATH, and VideoRecoderA opened with it.
     */
    public void startRecording(Context context, String videoUrl, String videoId, int mode, int[] dims) {
        // The name is taken now, so a later setUserName does not change this recording.
        final String name = userName;
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(context.getString(R.string.preparing_sound));
        progress.setCancelable(false);
        progress.show();
        // Dialog, toast and startActivity must run on the main thread, so the worker posts its
        // result through this handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // One cache file per video id, overwritten on each call. For a duet its path goes to the
        // recorder, so the file has to stay in place.
        final File video = new File(context.getCacheDir(), "sound_video_" + videoId + ".mp4");
        // Every call writes the sound to the same fixed path under external storage, replacing the
        // previous one.
        final File sound = new File(Environment.getExternalStorageDirectory(), VideoPathConstants.AUDIO_PATH);
        new Thread(() -> {
            // The && means extraction runs only after a successful download.
            boolean ok = download(videoUrl, video) && extractSound(video, sound);
            mainHandler.post(() -> {
                progress.dismiss();
                if (!ok) {
                    Toast.makeText(context, "Sound is not able to load.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, VideoRecoderA.class);
                intent.putExtra("isAudioPicked", true);
                intent.putExtra("name", name);
                // Only mode 3 adds the duet video and its dims; mode 2, and any other value, opens
                // the recorder with the sound alone.
                if (mode == 3) {
                    intent.putExtra("duet_path", video.getAbsolutePath());
                    intent.putExtra("dims", dims);
                }
                context.startActivity(intent);
            });
        }).start();
    }

    private static boolean download(String url, File target) {
        // A null URL fails at once. A malformed one makes Request.Builder throw
        // IllegalArgumentException, which the catch turns into false.
        if (url == null) {
            return false;
        }
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including the early false returns.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                // Copies in 64 KiB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.e("VideoOptionsSheet", "download failed: " + url, e);
            return false;
        }
    }

    // Copies the audio track of the video into an audio-only MP4 file.
    private static boolean extractSound(File video, File sound) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(video.getAbsolutePath());
            int track = -1;
            // The first track whose MIME type starts with "audio/" is used; a video with no audio
            // track gives false.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                return false;
            }
            extractor.selectTrack(track);
            // The muxer needs addTrack before start and writes only after start; this order is
            // required.
            muxer = new MediaMuxer(sound.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // readSampleData returns a negative size once no samples are left, which ends the
            // loop. Each sample keeps its time and flags from the source.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(outTrack, buffer, info);
                extractor.advance();
            }
            // stop finishes the MP4 file; only after it does the method report success.
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("VideoOptionsSheet", "no sound in " + video, e);
            return false;
        } finally {
            // Both objects are released on every path, whether the copy succeeded, returned early
            // or threw.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // a muxer that never started
                }
            }
        }
    }
}
