// CameraX's CameraInternal: a camera.
package I;

public interface G_2 {
}
