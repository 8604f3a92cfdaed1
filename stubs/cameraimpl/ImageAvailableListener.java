// Stand-in for the camera's listener of a new image in a reader.
package cameraimpl;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource reader);
}
