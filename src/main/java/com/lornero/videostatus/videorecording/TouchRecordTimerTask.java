/*
 * Timer task that moves to the recorder's UI thread and starts recording there, but only if
 * recording is not already under way.
 */
package com.lornero.videostatus.videorecording;

import android.util.Log;

import java.util.TimerTask;

class TouchRecordTimerTask extends TimerTask {
  final VideoRecoderA recorder;

  TouchRecordTimerTask(VideoRecoderA videoRecorder) {
    this.recorder = videoRecorder;
  }

  @Override public void run() {
    this.recorder.runOnUiThread(() -> {
      Log.e("VideoRecoderA", "in timer from touch");
      // The check means a late or repeated firing leaves a running recording alone instead of
      // starting it again.
      if (!recorder.isRecording) {
        recorder.startRecording();
      }
    });
  }
}
