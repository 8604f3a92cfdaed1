package video.recorder;

/** How long a recording has run and how many bytes it has written. */
public final class RecordingStats {

	public final long durationNs;
	public final long bytes;

	public RecordingStats(long durationNs, long bytes) {
		this.durationNs = durationNs;
		this.bytes = bytes;
	}
}
