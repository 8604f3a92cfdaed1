/*
 * With taskType 0, decides under the recorder lock what to do with a pending recording, then acts
 * after the lock is released. It either starts the newly active recording, paused or not by the
 * pending state, or fails a pending recording it had to drop. Any other taskType retries video
 * setup from the stored surface request.
 */
package video.recorder;

import camera.SurfaceRequest;

import logging.Logger;

public final class PendingRecordingTask implements Runnable {

	public final int taskType;
	public final Recorder recorder;

	public PendingRecordingTask(Recorder recorder, int taskType) {
		this.taskType = taskType;
		this.recorder = recorder;
	}

	@Override
	public final void run() {
		switch (taskType) {
			case 0: {
				Recording pendingRecording = null;
				Recording activeRecording = null;
				// Stays true unless the state is PENDING_RECORDING; for any other state nothing is
				// started, so the value goes unused.
				boolean paused = true;
				synchronized (recorder.lock) {
					Logger.debug("Recorder", "tryServicePendingRecording on state: " + recorder.state);
					switch (recorder.state) {
						// PENDING_RECORDING starts the recording unpaused. PENDING_PAUSED falls
						// through and starts it paused.
						case PENDING_RECORDING:
							paused = false;
							// falls through
						case PENDING_PAUSED:
							// When the video source state is 3, the pending recording is taken
							// out, the state is updated, and the recording is failed with code 4
							// after the lock.
							if (recorder.videoSourceState == 3) {
								pendingRecording = recorder.pendingRecording;
								recorder.pendingRecording = null;
								recorder.updateNonPendingState();
								break;
							}
							// An already active recording or a pending reset leaves the pending
							// recording in place with a warning; without a video encoder it also
							// stays pending, silently.
							if (recorder.activeRecording != null || recorder.needsReset) {
								Logger.warn("Recorder", "PendingRecording is not handled, active recording = " + recorder.activeRecording + ", need reset flag = " + recorder.needsReset);
							} else if (recorder.videoEncoder != null) {
								activeRecording = recorder.makePendingRecordingActive(recorder.state);
							}
							break;
					}
				}
				if (activeRecording != null) {
					recorder.startRecording(activeRecording, paused);
				} else if (pendingRecording != null) {
					recorder.failPendingRecording(pendingRecording, 4);
				}
				break;
			}
			default:
				SurfaceRequest surfaceRequest = recorder.surfaceRequest;
				if (surfaceRequest == null) {
					// Setup cannot be retried without a surface request, so its absence throws
					// instead of returning.
					throw new AssertionError("surface request is required to retry initialization.");
				}
				recorder.setupVideo(surfaceRequest, recorder.timebase, false);
				break;
		}
	}

}
