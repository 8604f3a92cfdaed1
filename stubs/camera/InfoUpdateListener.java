// Stand-in for CameraX's listener told each time a camera's info changes.
package camera;

public interface InfoUpdateListener {
    void onInfoUpdate(CameraInfo cameraInfo);
}
