// Stand-in for ExoPlayer's playback internals: its renderers, analytics and state tracker.
package playback;

import analytics.AnalyticsCollector;
import common.StateTracker;

public class PlayerInternal {
    /** A renderer slot. */
    public static class RendererHolder {
        public final Object renderer;

        public RendererHolder(Object renderer) {
            this.renderer = renderer;
        }
    }

    public RendererHolder[] renderers = new RendererHolder[0];
    public AnalyticsCollector analyticsCollector = new AnalyticsCollector();
    public StateTracker stateTracker;
}
