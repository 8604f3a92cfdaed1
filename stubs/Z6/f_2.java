// The webview plug-in's messenger API: the messenger it sends over.
package Z6;

public class f_2 {
    public final A6.f_2 a;

    public f_2(A6.f_2 a) {
        this.a = a;
    }
}
