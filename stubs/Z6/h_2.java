// The webview plug-in's codec, made for one registrar.
package Z6;

public class h_2 implements A6.n_2 {
    public h_2(Object registrar) {
    }
}
