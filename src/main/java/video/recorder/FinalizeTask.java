/*
 * Runs one of two recorder steps on a recording: taskType 0 finalizes it, and any other value
 * pauses it.
 */
package video.recorder;

import encoder.Encoder;

public final class FinalizeTask implements Runnable {

	public final int taskType;
	public final Recorder recorder;
	public final Recording recording;

	public FinalizeTask(Recorder recorder, Recording recording, int taskType) {
		this.taskType = taskType;
		this.recorder = recorder;
		this.recording = recording;
	}

	@Override
	public final void run() {
		switch (taskType) {
			case 0:
				recorder.finalizeRecording(recording);
				break;

			default:
				// Pausing is skipped when this recording is no longer the one in progress or the
				// recorder is stopping.
				if (recorder.inProgressRecording == recording && !recorder.stopping) {
					if (recorder.isAudioEnabled()) {
						recorder.audioEncoder.pause();
					}
					Encoder videoCodec = recorder.videoEncoder;
					if (videoCodec != null) {
						videoCodec.pause();
						Recording activeRecording = recorder.inProgressRecording;
						OutputOptions videoOutput = activeRecording.outputOptions;
						RecordingStats stats = recorder.getRecordingStats();
						// The pause event carries the current output options and recording stats.
						activeRecording.updateEvent(new PauseEvent(videoOutput, stats), true);
					} else {
						// Without a video encoder no pause event is sent; the pause is only
						// remembered in pendingPause.
						recorder.pendingPause = true;
					}
				}
				break;
		}
	}

}
