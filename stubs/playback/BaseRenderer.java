// Stand-in for ExoPlayer's renderer: the kind of track it plays.
package playback;

public class BaseRenderer {
    public final int trackType;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }
}
