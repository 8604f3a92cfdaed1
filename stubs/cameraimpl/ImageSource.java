// Stand-in for the camera's image reader: the latest image, or null when none is ready.
package cameraimpl;

public interface ImageSource {
    Object acquireLatestImage();
}
