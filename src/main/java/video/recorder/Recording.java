package video.recorder;

import java.util.ArrayList;
import java.util.List;

/** One recording: where it goes, the events it has had, and how it ended. */
public final class Recording {

	public final OutputOptions outputOptions;
	/** A persistent recording outlives its video source going inactive. */
	public final boolean persistent;
	public final List<Object> events = new ArrayList<>();
	public boolean finalized;
	public int error;

	public Recording(OutputOptions outputOptions, boolean persistent) {
		this.outputOptions = outputOptions;
		this.persistent = persistent;
	}

	/** Keeps the event; no app listener is set here, so notify changes nothing. */
	public void updateEvent(Object event, boolean notify) {
		events.add(event);
	}
}
