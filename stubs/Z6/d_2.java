// The webview plug-in's instance manager, made with the listener told of finalized instances.
package Z6;

public class d_2 {
    public d_2(W6.z_2 listener) {
    }
}
