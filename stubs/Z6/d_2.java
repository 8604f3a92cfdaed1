// The webview plug-in's instance manager, with the listener told of finalized instances.
package Z6;

public class d_2 {
    public final W6.z_2 a;

    public d_2(W6.z_2 a) {
        this.a = a;
    }
}
