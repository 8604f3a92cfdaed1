// CameraX's Edge: the consumer (b) its values go to.
package L2;

public class z_2 {
    public Object b;
}
