// Stand-in for CameraX's camera info: which camera it describes.
package camera;

public class CameraInfo {
    public final String cameraId;

    public CameraInfo(String cameraId) {
        this.cameraId = cameraId;
    }
}
