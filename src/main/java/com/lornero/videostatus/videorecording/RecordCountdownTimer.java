/*
 * Counts down before recording by showing whole seconds left in the recorder's countdown text.
 * When the countdown ends, it starts the recorder's cameraRecorder and hides the text. It reaches
 * into the recorder's fields directly.
 */
package com.lornero.videostatus.videorecording;

import android.os.CountDownTimer;
import android.view.View;

class RecordCountdownTimer extends CountDownTimer {
  final VideoRecoderA recorder;

  RecordCountdownTimer(VideoRecoderA videoRecorder, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.recorder = videoRecorder;
  }

  @Override public void onFinish() {
    this.recorder.cameraRecorder.start();
    this.recorder.countdownText.setVisibility(View.GONE);
  }

  @Override public void onTick(long millisUntilFinished) {
    // Rounds up to whole seconds: 2500 ms gives floor(2.5)+1 = 3, 1000 ms gives 2, and 999 ms
    // gives 1.
    int floor = ((int) Math.floor(((double) millisUntilFinished) / 1000)) + 1;
    this.recorder.countdownText.setText(String.valueOf(floor));
  }
}
