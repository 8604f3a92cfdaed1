package video.recorder;

/** Told to a recording when it pauses, with its output and its stats at that moment. */
public final class PauseEvent {

	public final OutputOptions outputOptions;
	public final RecordingStats stats;

	public PauseEvent(OutputOptions outputOptions, RecordingStats stats) {
		this.outputOptions = outputOptions;
		this.stats = stats;
	}
}
