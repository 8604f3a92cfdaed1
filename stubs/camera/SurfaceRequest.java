// Stand-in for CameraX's surface request: the surface the camera asks the recorder to fill.
package camera;

public class SurfaceRequest {
    public final Object surface;

    public SurfaceRequest(Object surface) {
        this.surface = surface;
    }
}
