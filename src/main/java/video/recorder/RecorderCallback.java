/*
 * Stores each camera info update on the recorder, replacing the previous value.
 */
package video.recorder;

import camera.CameraInfo;
import camera.InfoUpdateListener;

public final class RecorderCallback implements InfoUpdateListener {

	public final Recorder recorder;

	public RecorderCallback(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onInfoUpdate(CameraInfo cameraInfo) {
		recorder.cameraInfo = cameraInfo;
	}

}
