package video.recorder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** One recording: where it goes, the events it has had, and how it ended. */
public final class Recording {

	public final OutputOptions outputOptions;
	/** A persistent recording outlives its video source going inactive. */
	public final boolean persistent;
	public final List<Object> events = new ArrayList<>();
	public Consumer<Object> listener;
	public boolean finalized;
	public int error;
	public Throwable cause;

	public Recording(OutputOptions outputOptions, boolean persistent) {
		this.outputOptions = outputOptions;
		this.persistent = persistent;
	}

	/** Keeps the event; notify also hands it to the app's listener. */
	public void updateEvent(Object event, boolean notify) {
		events.add(event);
		if (notify && listener != null) listener.accept(event);
	}
}
