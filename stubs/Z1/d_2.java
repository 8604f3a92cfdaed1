// Media3's Subtitle: event times (a next index, d a time, i the count) and the cues at a time (g).
package Z1;

import java.util.List;

public interface d_2 {
    int a(long timeUs);

    long d(int index);

    int i();

    List<Object> g(long timeUs);
}
