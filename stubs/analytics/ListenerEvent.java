// Stand-in for ExoPlayer's event handed to the analytics listeners; type names which callback it makes.
package analytics;

public class ListenerEvent {
    public final int type;

    public ListenerEvent(int type) {
        this.type = type;
    }
}
