package video.recorder;

/** How many bytes a recording has written. */
public final class RecordingStats {

	public final long bytes;

	public RecordingStats(long bytes) {
		this.bytes = bytes;
	}
}
