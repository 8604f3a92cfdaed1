package video.recorder;

import java.util.concurrent.Future;

/** A scheduled retry of the video setup; cancelled stops it even after it was scheduled. */
public final class SetupVideoTask {

	public boolean cancelled;
	public Future<?> future;
}
