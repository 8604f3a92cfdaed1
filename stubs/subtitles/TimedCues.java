// Stand-in for the media library's cues with timing: they show from startTimeUs for durationUs.
package subtitles;

import java.util.List;

public class TimedCues {
    public final long startTimeUs;
    public final long durationUs;
    public final long endTimeUs;
    public final List<?> cues;

    public TimedCues(long startTimeUs, long durationUs, List<?> cues) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.endTimeUs = startTimeUs + durationUs;
        this.cues = cues;
    }
}
