// Stand-in for the media library's cue collector: it keeps the cues it is handed.
package cues;

import java.util.ArrayList;
import java.util.List;
import subtitles.TimedCues;

public class CueCollector {
    public final List<TimedCues> collected = new ArrayList<>();

    public void add(TimedCues cues) {
        collected.add(cues);
    }
}
