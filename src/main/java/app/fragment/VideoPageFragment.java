/*
 * Shows one full-screen video page. It reads a VideoInfo and a position from its arguments and
 * starts preloading the clip in onCreateView. In onViewCreated it loads the thumbnail, fills the
 * like, comment, follow and description views, and registers on the event bus. Each onResume
 * builds a fresh ExoPlayer that loops the clip through the shared media cache, and onPause stops
 * and releases that player, so playback runs only while the page is resumed. Player state changes
 * drive a delayed buffering indicator over the thumbnail. Follow changes go to the server and out
 * as FollowEvents, which other pages take in through onFollowChanged.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.AllComment;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.service.VideoPreLoadingServiceNew;
import com.lornero.videostatus.util.ApiClientFactory;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.AppUtilsKt;
import com.lornero.videostatus.util.CommentModel;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.FollowEvent;
import com.lornero.videostatus.util.RequestEncoder;
import com.lornero.videostatus.util.YouApplication;
import com.lornero.videostatus.videorecording.VideoPathConstants;
import com.lornero.videostatus.videorecording.VideoRecoderA;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.model.VideoInfo;
import app.widget.PlayPauseHelper;
import app.preload.LoadPriority;
import app.ui.callback.LikeClickListener;
import app.ui.sheet.UserDetailsSheet;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment listens to its own player. Of the listener callbacks, only onPlayerStateChanged
 * changes anything on the page.
 */
public class VideoPageFragment extends Fragment implements Player.EventListener {

  /**
   * These two swap visibility while a follow request is in flight: the spinner shows and the
   * follow icon hides until the response or the failure arrives.
   */
  private View progressView, followIcon;
  /**
   * Set from the "data" argument in onCreate and changed in place by the like, follow and comment
   * handlers, so this object holds the page's current counts and flags.
   */
  public VideoInfo video;

  /**
   * Filled from the thumbnail bitmap's dimensions once Glide delivers it, not from the video
   * stream. Until then both are 0, so a sheet or duet opened earlier receives 0 by 0.
   */
  private int videoWidth = 0, videoHeight = 0;
  /**
   * Stays -2 until the arguments are read in onCreate, so the "onCreate" log line always prints -2.
   */
  private int position = -2;
  /**
   * Assigned from YouApplication.mediaCache in setupPlayer; buildMediaSource reads it, so it must
   * be set before a media source is built.
   */
  private SimpleCache videoCache;
  /**
   * Replaced on every setupPlayer call and stopped and released in onPause.
   */
  private SimpleExoPlayer player;
  private PlayerView playerView;
  private ImageView profileImage, thumbnailView;
  private SmoothProgressBar progressBar;
  private FrameLayout visualizerFrame;
  private TextView likeButton, commentsButton, addMusicButton, followButton, descriptionView;
  private FrameLayout playerFrame;
  private PlayPauseHelper playPauseHelper;
  /**
   * Future returned by the preloading service; onDestroyView cancels it.
   */
  private Future<?> cachingTask;
  /**
   * Holds which recorder to open once permissions allow it: 1 opens the sound recorder and 2 the
   * duet recorder. A dialog sets it before asking, and onRequestPermissionsResult reads it again
   * because the grant arrives later.
   */
  private int permissionAction;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
   * buffering runnables are posted to it.
   */
  private Handler handler = new Handler();
  /**
   * Only the most recent buffering change is kept pending, so a newer player state can cancel an
   * older one before it is applied.
   */
  private ProgressRunnable pendingProgressRunnable;
  /**
   * Set only by newInstance and not stored in the arguments, so a page the system recreates has
   * null here, and like clicks then skip the callback.
   */
  LikeClickListener pageListener;

  /**
   * Applies one visibility to both the progress bar and the thumbnail, so showing buffering also
   * covers the player with the thumbnail and hiding it reveals the player.
   */
  private class ProgressRunnable implements Runnable {
    private boolean shouldShow;

    ProgressRunnable(boolean shouldShow) {
      this.shouldShow = shouldShow;
    }

    @Override
    public void run() {
      if (progressBar != null) {
        progressBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
      }
      thumbnailView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Debounces the indicator: each call cancels the pending change and schedules a new one 1500 ms
   * later. For example, BUFFERING at 0 s followed by READY at 0.8 s leaves only the hide, which
   * runs at 2.3 s, so short stalls never flash the bar.
   */
  private void showBuffering(boolean isBuffering) {
    // Returns while the page is detached, so no runnable is queued for a page that is gone.
    if (handler == null || getActivity() == null) {
      return;
    }
    // remove any pending runnable
    if (pendingProgressRunnable != null) {
      handler.removeCallbacks(pendingProgressRunnable);
    }

    pendingProgressRunnable = new ProgressRunnable(isBuffering);
    handler.postDelayed(pendingProgressRunnable, 1500);
  }

  /**
   * The dialog can't be dismissed by tapping outside it. Yes records action 2 and goes through the
   * permission check; No only closes it.
   */
  public void showDuetDialog() {
    AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setMessage(getString(R.string.create_video_duet));
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setPositiveButton(
        getString(R.string.yes),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            permissionAction = 2;
            requestCameraPermission();
          }
        });
    alertDialogBuilder.setNegativeButton(
        getString(R.string.no),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
          }
        });
    alertDialogBuilder.create().show();
  }

  /**
   * Updates optimistically: it flips the flag and count locally and redraws the button, then sends
   * the request without waiting. The same likeVideo call is made for both like and unlike.
   */
  private void toggleLike() {
    if (!UserInfo.INSTANCE.isLoggedIn()) {
      Toast.makeText(getContext(), "Please login to like video.", Toast.LENGTH_SHORT).show();
      return;
    }
    // Compared to "true" case-insensitively, so any other value, including "false", counts as not
    // liked.
    boolean isLiked = video.getIsLiked().equalsIgnoreCase("true");
    String likes = video.getLikeCount();
    if (isLiked) {
      video.setIsLiked("false");
      // The stored count and the button text are both derived from the old count. For example,
      // unliking at "10" stores "9", and the text is formatted from 10 with -1.
      video.setLikeCount(AppUtilsKt.addIntToNumericString(likes, -1));
      likeButton.setCompoundDrawablesWithIntrinsicBounds(
          null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_not_like), null, null);
      likeButton.setText(AppUtilsKt.formatAddedCount(likes, -1));
    } else {
      video.setIsLiked("true");
      video.setLikeCount(AppUtilsKt.addIntToNumericString(likes, 1));
      likeButton.setCompoundDrawablesWithIntrinsicBounds(
          null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_liked), null, null);
      likeButton.setText(AppUtilsKt.formatAddedCount(likes, 1));
    }
    ApiClientFactory clientFactory = new ApiClientFactory();
    clientFactory.likeVideo(getActivity(), UserInfo.INSTANCE.getProfileId(), video.getVideoId());
  }

  /**
   * Passes the video id, URL, user name and thumbnail-derived size. showVideoInfoSheet builds the
   * same arguments, so the add-music and options buttons open the same sheet with the same data.
   */
  private void showBottomSheet() {
    VideoOptionsSheet bottomSheetFragment = new VideoOptionsSheet();
    Bundle args = new Bundle();
    args.putString("id", video.getVideoId());
    args.putString("url", video.getVideoUrl());
    args.putString("name", video.getUserName());
    args.putInt("w", videoWidth);
    args.putInt("h", videoHeight);
    bottomSheetFragment.setArguments(args);
    bottomSheetFragment.show(
        getActivity().getSupportFragmentManager(),
        "Bottom Sheet Dialog Fragment");
  }

  /**
   * Leaves the text unchanged when both fields are null. A status of "1" or an isFollowing of
   * "true" is enough to show following.
   */
  private void updateFollowText() {
    if (video.getIsFollowing() != null || video.getFollowStatus() != null) {
      if ("1".equals(video.getFollowStatus()) || "true".equals(video.getIsFollowing())) {
        followButton.setText(getString(R.string.following));
      } else {
        followButton.setText(getString(R.string.follow));
      }
    }
  }

  /**
   * Both CAMERA and RECORD_AUDIO are needed. If either is missing, it asks for both with request
   * code 1 and the chosen action resumes in onRequestPermissionsResult; otherwise the action runs
   * at once.
   */
  private void requestCameraPermission() {
    if (ContextCompat.checkSelfPermission(
        getActivity(), android.Manifest.permission.CAMERA)
        != (PackageManager.PERMISSION_GRANTED)
        || (ContextCompat.checkSelfPermission(
        getActivity(),
        android.Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED)) {
      requestPermissions(
          new String[] {
              android.Manifest.permission.CAMERA,
              android.Manifest.permission.RECORD_AUDIO
          },
          1);
    } else {
      if (permissionAction == 1) {
        openSoundRecorder();
      } else if (permissionAction == 2) {
        openDuetRecorder();
      }
    }
  }

  /**
   * Position and video go into the arguments so they survive recreation; the listener is only kept
   * in a field.
   */
  public static Fragment newInstance(int position, VideoInfo data, LikeClickListener likeClickListener) {
    VideoPageFragment videoFragment = new VideoPageFragment();
    videoFragment.pageListener = likeClickListener;
    Bundle args = new Bundle();
    args.putInt("pos", position);
    args.putSerializable("data", data);
    videoFragment.setArguments(args);
    return videoFragment;
  }

  /**
   * Copies in 1 KB chunks until read returns nothing more and overwrites any existing destination.
   * The streams are closed in finally, so they are closed even when the copy throws.
   */
  private void copyFile(File sourceFile, File destFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(sourceFile);
      out = new FileOutputStream(destFile);

      byte[] buffer = new byte[1024];
      int length;
      while ((length = in.read(buffer)) > 0) {
        out.write(buffer, 0, length);
      }
    } finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * Uses a VideoOptionsSheet that is never shown, only for its startRecording call. The duet path
   * passes 3 and the thumbnail size, where the sound path passes 2 and null.
   */
  private void openDuetRecorder() {
    VideoOptionsSheet bottomSheetFragment = new VideoOptionsSheet();
    bottomSheetFragment.setUserName(video.getUserName());
    bottomSheetFragment.startRecording(
        getActivity(), video.getVideoUrl(), video.getVideoId(), 3, new int[] {videoWidth, videoHeight});
  }

  private void openSoundRecorder() {
    VideoOptionsSheet bottomSheetFragment = new VideoOptionsSheet();
    bottomSheetFragment.setUserName(video.getUserName());
    bottomSheetFragment.startRecording(getActivity(), video.getVideoUrl(), video.getVideoId(), 2, null);
  }

  /**
   * Mirrors showDuetDialog but records action 1, so an allowed request opens the sound recorder
   * instead.
   */
  public void showSoundDialog() {
    AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setMessage(getString(R.string.create_video_using_sound));
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setPositiveButton(
        getString(R.string.yes),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            permissionAction = 1;
            requestCameraPermission();
          }
        });
    alertDialogBuilder.setNegativeButton(
        getString(R.string.no),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
          }
        });
    alertDialogBuilder.create().show();
  }

  /**
   * Builds the request from the fields Gson serializes out of a RequestEncoder, plus the method
   * name, the followed user and the current profile. The encoded JSON goes in the "data" form
   * field and is posted to the base URL with a 240000 ms (four-minute) timeout.
   */
  private void followUser(final String follow_id) {
    AsyncHttpClient client = new AsyncHttpClient();
    client.setTimeout(240000);
    RequestParams params = new RequestParams();
    JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
    jsonObject.addProperty("method_name", "user_follow");
    jsonObject.addProperty("user_id", follow_id);
    jsonObject.addProperty("follower_id", UserInfo.INSTANCE.getProfileId());
    params.put("data", RequestEncoder.encode(jsonObject));
    progressView.setVisibility(View.VISIBLE);
    followIcon.setVisibility(View.GONE);
    client.post(
        ApiConstants.BASE_URL,
        params,
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // The views are restored before parsing, so a malformed body still brings the follow
            // icon back.
            progressView.setVisibility(View.GONE);
            followIcon.setVisibility(View.VISIBLE);
            Log.d("Response", new String(responseBody));
            final String response = new String(responseBody);
            try {

              JSONObject mainObject = new JSONObject(response);
              // Two reply shapes are handled. A top-level status object applies nothing. Otherwise
              // each array entry with success "1" applies its activity_status, where "1" means now
              // following and any other value means not following.
              if (mainObject.has(ApiConstants.STATUS_KEY)) {
                String key = mainObject.getString("status");
                String message = mainObject.getString("message");
                if (key.equals("-2")) {}

              } else {
                JSONArray msgArray = mainObject.getJSONArray(ApiConstants.RESPONSE_ARRAY);
                for (int i = 0; i < msgArray.length(); i++) {

                  JSONObject msgObject = msgArray.getJSONObject(i);
                  String msg = msgObject.getString("msg");
                  String success = msgObject.getString("success");
                  if (success.equals("1")) {
                    String status = msgObject.getString("activity_status");
                    if (status.equals("1")) {
                      video.setFollowStatus("1");
                      video.setIsFollowing("true");
                    } else {
                      video.setFollowStatus("0");
                      video.setIsFollowing("false");
                    }
                    // The text is updated only while attached, since getString needs a context.
                    // The event is posted either way so other pages stay in step.
                    if (getActivity() != null) updateFollowText();
                    // The event carries this page's video id, so onFollowChanged on this same page
                    // ignores it.
                    EventBusHolder.getBus()
                        .post(new FollowEvent(video.getUserId(), status.equals("1"), video.getVideoId()));
                  }
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailure(
              int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            // A detached page leaves its views alone; on failure the local follow state is not
            // changed.
            if (getActivity() == null) {
              return;
            }
            progressView.setVisibility(View.GONE);
            followIcon.setVisibility(View.VISIBLE);
          }
        });
  }

  private void showVideoInfoSheet() {
    VideoOptionsSheet bottomSheetFragment = new VideoOptionsSheet();
    Bundle args = new Bundle();
    args.putString("id", video.getVideoId());
    args.putString("url", video.getVideoUrl());
    args.putString("name", video.getUserName());
    args.putInt("w", videoWidth);
    args.putInt("h", videoHeight);
    bottomSheetFragment.setArguments(args);
    bottomSheetFragment.show(
        getActivity().getSupportFragmentManager(),
        "Bottom Sheet Dialog Fragment");
  }

  /**
   * Reached only when the host is MainActivity, as checked by the profile click handler.
   */
  private void showUserSheet() {
    UserDetailsSheet.newInstance(
            video,
            following -> {
              if (video != null) {
                // The sheet has already moved this same VideoInfo's follower count by one; its
                // follow flag is kept in step here. The event lets other pages showing the same user
                // update too.
                video.setFollowStatus(following ? "1" : "0");
                updateFollowText();
                EventBusHolder.getBus()
                    .post(new FollowEvent(video.getUserId(), following, video.getVideoId()));
              }
            })
        .show(getActivity().getSupportFragmentManager(), "user_bottom_sheet");
  }

  /*
   * Builds the player used for playback.
   * */
  private SimpleExoPlayer createPlayer() {
    // Each call builds a new, independent player with adaptive track selection, the default load
    // control and a bandwidth meter; the caller owns its release.
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getContext()).build();
    AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory();
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext(), selectionFactory);
    DefaultLoadControl loadControl = new DefaultLoadControl();
    SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext());
    builder.setTrackSelector(trackSelector);
    builder.setLoadControl(loadControl);
    builder.setBandwidthMeter(bandwidthMeter);
    return builder.build();
  }

  /**
   * Network reads go through OkHttp, wrapped by a cache data source over videoCache, so reads try
   * the cache first. FLAG_IGNORE_CACHE_ON_ERROR falls back to the network when a cache read fails.
   * The MP4 flag makes the extractor ignore edit lists, and the source is a single progressive
   * file.
   */
  private MediaSource buildMediaSource(String url) {
    Uri videoUri = Uri.parse(url);
    String userAgent =
        Util.getUserAgent(getActivity(), getString(R.string.app_name));
    OkHttpClient client = new OkHttpClient();
    OkHttpDataSourceFactory dataSourceFactory =
        new OkHttpDataSourceFactory(client, userAgent);
    CacheDataSourceFactory cacheFactory =
        new CacheDataSourceFactory(videoCache, dataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
    extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
    return new ProgressiveMediaSource.Factory(cacheFactory, extractorsFactory).createMediaSource(videoUri);
  }

  /**
   * The previous player is released first, so a page never holds two. Then a new player is
   * created, set to loop, attached to the view, listened to, started from position 0 and prepared.
   * Stop and release errors are only printed, so setup continues.
   */
  private void setupPlayer() {

    if (player != null) {
      try {
        player.stop();
        player.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    playPauseHelper.setPaused(false);
    playerView.setUseController(false);
    // Must be assigned before buildMediaSource below reads it.
    videoCache = YouApplication.mediaCache;
    player = createPlayer();
    player.setRepeatMode(Player.REPEAT_MODE_ALL);
    playerView.setPlayer(player);
    // Registering here is what lets onPlayerStateChanged drive the buffering indicator for this
    // player.
    player.addListener(this);
    player.setPlayWhenReady(true);
    player.seekTo(0, 0L);
    MediaSource videoSource = buildMediaSource(video.getVideoUrl());
    player.prepare(videoSource);

    // A tap on the frame toggles playWhenReady and the pause overlay together, so the two never
    // disagree.
    playerFrame.setOnClickListener(
        v -> {
          if (player == null) {
            return;
          }
          if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            playPauseHelper.setPaused(true);
          } else {
            player.setPlayWhenReady(true);
            playPauseHelper.setPaused(false);
          }
        });
  }

  /**
   * The remaining player callbacks are empty or defer to the interface defaults; only state
   * changes affect the page.
   */
  @Override
  public void onLoadingChanged(boolean isLoading) {
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
  }

  @Override
  public void onTracksChanged(
      TrackGroupArray trackGroups,
      TrackSelectionArray trackSelections) {
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean isShuffling) {}

  @Override
  public void onTimelineChanged(Timeline timeline, int manifestUpdateReason) {
    Player.EventListener.super.onTimelineChanged(timeline, manifestUpdateReason);
  }

  @Override
  public void onSeekProcessed() {}

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

  @Override
  public void onPlayerError(ExoPlaybackException error) {
  }

  @Override
  public void onRepeatModeChanged(int mode) {}

  @Override
  public void onPlaybackSuppressionReasonChanged(int reason) {
    Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
  }

  /**
   * BUFFERING schedules the thumbnail and bar to show, and READY schedules them to hide. READY
   * also makes the player view visible, but only when playback is meant to run.
   */
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    switch (playbackState) {
      case Player.STATE_BUFFERING:
        Log.i("VideoFragment", "STATE_BUFFERING" + position);
        showBuffering(true);
        break;
      case Player.STATE_ENDED:
        Log.i("VideoFragment", "STATE_ENDED" + position);
        break;
      case Player.STATE_IDLE:
        Log.i("VideoFragment", "STATE_IDLE" + position);
        break;
      case Player.STATE_READY:
        Log.i("VideoFragment", "STATE_READY " + position);
        showBuffering(false);
        if (playWhenReady) {
          playerView.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  // BeginRegion: Lifecycle related methods
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Position and video come only from the arguments that newInstance sets.
    super.onCreate(savedInstanceState);
    Log.i("VideoFragment", "onCreate " + position);
    if (getArguments() != null) {
      position = getArguments().getInt("pos");
      video = (VideoInfo) getArguments().getSerializable("data");
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    Log.i("VideoFragment", "onCreateView " + position);
    // Needs video, which is set from the "data" argument in onCreate, so this fragment must be built
    // through newInstance. Caching starts before the view exists and is cancelled in onDestroyView.
    cachingTask =
        VideoPreLoadingServiceNew.Companion.startCaching(
            getContext(), video.getVideoUrl(), LoadPriority.IMMEDIATE);
    return inflater.inflate(R.layout.frag_video_pager_item, container, false);
  }

  /**
   * Views are looked up and filled first; the bus registration comes last, once every view its
   * handlers touch exists.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    playPauseHelper = new PlayPauseHelper(view);

    playerFrame = view.findViewById(R.id.framePlayer);
    visualizerFrame = view.findViewById(R.id.visualizerFrame);
    playerView = view.findViewById(R.id.mPlayerView);

    thumbnailView = view.findViewById(R.id.imgVideoThumb);
    progressBar = view.findViewById(R.id.progressHorizontal);
    // Hidden at first; only a buffering change, after its delay, shows it.
    progressBar.setVisibility(View.GONE);
    TextView nameTextView = view.findViewById(R.id.txtUserName);
    // Thumbnail request

    thumbnailView.setVisibility(View.VISIBLE);
    // Loading through the application context means the request is not tied to this fragment's
    // lifecycle.
    RequestBuilder<Bitmap> thumbnailRequest =
        Glide.with(getContext().getApplicationContext()).asBitmap();
    thumbnailRequest.load(video.getThumbnailUrl());
    RequestBuilder<Bitmap> requestBuilder = thumbnailRequest.centerInside();

    requestBuilder.into(
        new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

            // The bitmap's size is taken as the video's. For example, 1280 by 720 is landscape, so
            // the thumbnail fits centred and the player fixes its width; 720 by 1280 is cropped to
            // fill.
            videoWidth = resource.getWidth();
            videoHeight = resource.getHeight();
            if (videoWidth > videoHeight) {
              thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } else {
              thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            thumbnailView.setImageBitmap(resource);
          }
        });

    ImageView imgOptions = view.findViewById(R.id.imgOptions);
    likeButton = view.findViewById(R.id.btnLikes);
    descriptionView = view.findViewById(R.id.tvDesc);
    commentsButton = view.findViewById(R.id.btnComments);
    followButton = view.findViewById(R.id.tvFollow);
    addMusicButton = view.findViewById(R.id.ivAddMusic);
    TextView soundButton = view.findViewById(R.id.tvUseThisSound);
    TextView duetButton = view.findViewById(R.id.tvDuet);
    followIcon = view.findViewById(R.id.ivFollow);
    progressView = view.findViewById(R.id.progress);
    // A delta of 0 only formats the stored count.
    likeButton.setText(AppUtilsKt.formatAddedCount(video.getLikeCount(), 0));
    commentsButton.setText(AppUtilsKt.formatAddedCount(video.getCommentCount(), 0));
    if (video.getIsLiked().equalsIgnoreCase("true")) {
      likeButton.setCompoundDrawablesWithIntrinsicBounds(
          null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_liked), null, null);
    } else {
      likeButton.setCompoundDrawablesWithIntrinsicBounds(
          null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_not_like), null, null);
    }
    Log.e("tag", "get title " + video.getUrl());
    // The video title (video_title, kept in url) must not be null. A title made only of
    // whitespace hides the description.
    if (!TextUtils.isEmpty(video.getUrl().trim())) {
      descriptionView.setText(video.getUrl());
      descriptionView.setVisibility(View.VISIBLE);
    } else {
      descriptionView.setVisibility(View.GONE);
    }

    // Each button shows only when its flag is exactly "1"; null or any other value hides it.
    if ("1".equals(video.getLikeEnabled())) {
      likeButton.setVisibility(View.VISIBLE);
    } else {
      likeButton.setVisibility(View.GONE);
    }
    if ("1".equals(video.getCommentEnabled())) {
      commentsButton.setVisibility(View.VISIBLE);
    } else {
      commentsButton.setVisibility(View.GONE);
    }
    updateFollowText();
    followButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            followUser(video.getUserId());
          }
        });
    addMusicButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showBottomSheet();
          }
        });
    soundButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showSoundDialog();
          }
        });
    commentsButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            Intent myIntent = new Intent(getActivity(), AllComment.class);
            myIntent.putExtra("videoId", video.getVideoId());
            myIntent.putExtra("array", (Serializable) video.getComments());
            startActivity(myIntent);
          }
        });
    // Clicks are counted in UserInfo, which is shared across all pages, even when toggleLike
    // returns early for a logged-out user. Each time the count reaches a multiple of 5 (for
    // example 4 to 5), the page listener is called, unless counting is stopped.
    likeButton.setOnClickListener(
        v -> {
          toggleLike();
          if (!UserInfo.INSTANCE.getAdIntStopLoading()) {
            UserInfo.INSTANCE.setAdIntCount(UserInfo.INSTANCE.getAdIntCount() + 1);
            if (UserInfo.INSTANCE.getAdIntCount() % 5 == 0) {
              if (pageListener != null) {
                pageListener.onLikeClicked();
              }
            }
          }
        });
    // The button grows to 1.3 times its size over 400 ms on press and shrinks back on release or
    // cancel. Returning false lets the click still reach the click listener.
    likeButton.setOnTouchListener(
        (v, motionEvent) -> {
          switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
              likeButton.animate().scaleX(1.3f).scaleY(1.3f).setDuration(400).start();
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              likeButton.animate().scaleX(1f).scaleY(1f).setDuration(400).start();
              break;
          }
          return false;
        });
    duetButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            showDuetDialog();
          }
        });
    imgOptions.setOnClickListener(
        v -> {
          showVideoInfoSheet();
        });

    // Selected so that a marquee, if the layout sets one, can scroll the name.
    nameTextView.setSelected(true);
    if (video.getUserName() != null) {
      nameTextView.setText(video.getUserName().trim());
    }

    View linearProfile = view.findViewById(R.id.linearProfile);
    linearProfile.setOnClickListener(
        v -> {
          if (getActivity() instanceof MainActivity) {
            showUserSheet();
          }
        });

    profileImage = view.findViewById(R.id.imgProfile);
    // The default profile image shows while loading and on error, and the picture is cropped to a
    // circle.
    Glide.with(profileImage)
        .load(AppUtilsKt.blankToEmpty(video.getUserImage()))
        .placeholder(R.drawable.ic_default_profile)
        .error(R.drawable.ic_default_profile)
        .centerInside()
        .circleCrop()
        .into(profileImage);
    // Matched by the unregister in onDestroyView.
    EventBusHolder.getBus().register(this);
  }

  /** Another page followed or unfollowed this page's user: this page takes the flag and moves its count. */
  @Subscribe
  public void onFollowChanged(FollowEvent event) {
    // Events are ignored when they come from this same video, concern another user, or already
    // match the current state, so a repeated event can't move the count twice. For example, 10
    // followers and a follow event give "11"; an unfollow event at "0" is clamped to 0.
    boolean following = "1".equals(video.getFollowStatus()) || "true".equals(video.getIsFollowing());
    if (event.getVideoId().equals(video.getVideoId()) || !event.getUserId().equals(video.getUserId())
        || following == event.isFollowing()) {
      return;
    }
    video.setFollowStatus(event.isFollowing() ? "1" : "0");
    video.setIsFollowing(String.valueOf(event.isFollowing()));
    int followers = AppUtilsKt.parseIntOrZero(video.getFollowerCount()) + (event.isFollowing() ? 1 : -1);
    video.setFollowerCount(String.valueOf(Math.max(followers, 0)));
    updateFollowText();
  }

  /** A comment was added to this page's video: the button shows the server's new total. */
  @Subscribe
  public void onCommentAdded(CommentModel comment) {
    // Only comments on this page's video update the button; the count is re-read from video after
    // the setter.
    if (comment.getVideoId().equals(video.getVideoId())) {
      video.setQuality(comment.getTotalComment());
      commentsButton.setText(AppUtilsKt.formatAddedCount(video.getCommentCount(), 0));
    }
  }

  /**
   * Nothing is written to outState here; a recreated page rebuilds from its arguments.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onDestroy() {

    Log.i("VideoFragment", "onDestroy" + position);

    super.onDestroy();
  }

  @Override
  public void onPause() {

    super.onPause();

    Log.i("VideoFragment", "onPause: TRUE" + position);
    // player must already exist. It is created by setupPlayer from onResume, which runs before this
    // method.
    player.stop();
    player.release();
  }

  @Override
  public void onResume() {

    super.onResume();

    Log.i("VideoFragment", "onResume" + position);
    // The thumbnail covers the player while the new one prepares; the delayed hide after READY
    // reveals playback.
    thumbnailView.setVisibility(View.VISIBLE);
    setupPlayer();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    Log.i("VideoFragment", "onDestroyView" + position);
    // Unregistering here stops bus events from reaching views that no longer exist. Caching is
    // cancelled with interrupt allowed.
    EventBusHolder.getBus().unregister(this);
    if (cachingTask != null) {
      cachingTask.cancel(true);
      Log.i("VideoFragment", "Cancelled Caching..." + position);
    }
  }
  // End Region

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Both grants are required. Their order follows the request array: camera first, audio second.
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED
        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

      if (permissionAction == 1) {
        openSoundRecorder();
      } else if (permissionAction == 2) {
        openDuetRecorder();
      }
    } else {
      Toast.makeText(
              getActivity(),
              getString(R.string.need_all_permissions_granted),
              Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /*
   * Recorder related
   * */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only on request code 9052 with RESULT_OK (-1). The picked file is copied over a fixed
    // path under external storage, and the recorder opens only if the copy succeeded.
    if (requestCode == 9052 && resultCode == Activity.RESULT_OK) {

      String extStore = Environment.getExternalStorageDirectory().toString();
      String path = extStore + "/" + VideoPathConstants.AUDIO_PATH;
      // The picked file's path comes from the "data" string extra.
      File source = new File(data.getStringExtra("data"));
      File dest = new File(path);
      try {
        copyFile(source, dest);
      } catch (IOException e) {
        e.printStackTrace();
        Toast.makeText(getActivity(), getString(R.string.wrong), Toast.LENGTH_SHORT).show();
        return;
      }

      // The recorder opens in picked-audio mode, with the page owner's name passed as "name".
      Intent intent = new Intent(getActivity(), VideoRecoderA.class);
      intent.putExtra("isAudioPicked", true);
      intent.putExtra("name", video.getUserName());
      startActivity(intent);
    }
  }

  /**
   * Only defers to the interface default.
   */
  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    Player.EventListener.super.onIsPlayingChanged(isPlaying);
  }
}
