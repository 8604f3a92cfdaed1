// Stand-in for the camera's capture error: a message, a numeric code and a cause.
package cameracore;

public class CaptureException extends Exception {
    public final int code;

    public CaptureException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
