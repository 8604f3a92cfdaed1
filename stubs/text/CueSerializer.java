// Stand-in for the media library's cue encoder: the duration and each cue's text as UTF-8 lines.
package text;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class CueSerializer {
    public static byte[] encode(long durationUs, List<?> cues) {
        StringBuilder text = new StringBuilder().append(durationUs);
        for (Object cue : cues) text.append('\n').append(cue);
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
