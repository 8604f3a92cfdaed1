// Stand-in for the camera's failed capture: the request's id and the error.
package capturerequest;

import cameracore.CaptureException;

public class CaptureFailure {
    public final int requestId;
    public final CaptureException exception;

    public CaptureFailure(int requestId, CaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
