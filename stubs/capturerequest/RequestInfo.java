// Stand-in for the camera's capture request: its id.
package capturerequest;

public class RequestInfo {
    public final int requestId;

    public RequestInfo(int requestId) {
        this.requestId = requestId;
    }
}
