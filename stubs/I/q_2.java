// CameraX's CameraCaptureCallback: told when a capture completes.
package I;

public interface q_2 {
    void a(int captureId);
}
