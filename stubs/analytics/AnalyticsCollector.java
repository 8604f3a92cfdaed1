// Stand-in for ExoPlayer's analytics collector: keeps the events it is asked to send.
package analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsCollector {
    /** Each sent event: its time, its id and the listener event. */
    public final List<Object[]> sent = new ArrayList<>();

    public long generateEventTime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventId, ListenerEvent event) {
        sent.add(new Object[] {eventTime, eventId, event});
    }
}
