/*
 * When run, stops the cameraRecorder of the VideoRecoderA it was given.
 */
package com.lornero.videostatus.videorecording;

class RecorderStopRunnable implements Runnable {
  final VideoRecoderA recorder;

  RecorderStopRunnable(VideoRecoderA videoRecorder) {
    this.recorder = videoRecorder;
  }

  @Override public void run() {
    this.recorder.cameraRecorder.stop();
  }
}
