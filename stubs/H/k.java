// The processing node's consumer of an edge, picked by kind; nothing is sent along the edges here.
package H;

public class k {
    public k(Object node, int kind) {
    }
}
