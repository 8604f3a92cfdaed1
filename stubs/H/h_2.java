// The capture node's consumer of an edge, picked by kind; nothing is sent along the edges here.
package H;

public class h_2 {
    public h_2(Object node, int kind) {
    }
}
