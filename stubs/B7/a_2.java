// An audio player's audio context: the focus it asks for (e, 0 for none) and its usage.
package B7;

import android.media.AudioAttributes;

public class a_2 {
    public final int e;
    public final int usage;

    public a_2(int e, int usage) {
        this.e = e;
        this.usage = usage;
    }

    public AudioAttributes a() {
        return new AudioAttributes.Builder().setUsage(usage).build();
    }
}
