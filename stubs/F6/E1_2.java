// An image reader's listener for the capture node, picked by kind; the stand-in readers deliver no images.
package F6;

public class E1_2 {
    public E1_2(Object node, int kind) {
    }
}
