// Stand-in for the camera's image capture processor: it records the images and failures it is handed.
package capture;

import capturerequest.CaptureFailure;
import java.util.ArrayList;
import java.util.List;

public class ImageCaptureProcessor {
    public Object pendingRequest;
    public final List<Object> images = new ArrayList<>();
    public final List<CaptureFailure> failures = new ArrayList<>();

    public void onImage(Object image) {
        images.add(image);
    }

    public void failRequest(CaptureFailure failure) {
        failures.add(failure);
    }
}
