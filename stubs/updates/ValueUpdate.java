// Stand-in for ExoPlayer's update of a tracked value: the value and the kind of change.
package updates;

public class ValueUpdate {
    public final int value;
    public final int kind;

    public ValueUpdate(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
