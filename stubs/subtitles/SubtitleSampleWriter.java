// Stand-in for the media library's subtitle track output: it records the samples written.
package subtitles;

import java.util.ArrayList;
import java.util.List;

public class SubtitleSampleWriter {
    public final List<EncodedSample> samples = new ArrayList<>();
    public final List<EncodedSample> written = new ArrayList<>();
    public long seekTimeUs = -9223372036854775807L;

    public void writeSample(EncodedSample sample) {
        written.add(sample);
    }
}
