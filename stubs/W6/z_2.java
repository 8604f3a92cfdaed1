// A finalization listener, picked by kind, that would tell the Dart side through an api when an instance goes.
package W6;

public class z_2 {
    public z_2(Object api, int kind) {
    }
}
