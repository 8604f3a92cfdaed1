// CameraX's ImageCaptureConfig: options by key, and the keys this pipeline reads.
package I;

import java.util.Map;

public class k0_2 {
    public static final String P = "imageCapture.bufferFormat";
    public static final String R = "imageCapture.imageReaderProxyProvider";
    public static final String INPUT_FORMAT = "imageInput.inputFormat";
    private final Map<String, Object> options;

    public k0_2(Map<String, Object> options) {
        this.options = options;
    }

    public Object d(Object key, Object fallback) {
        return options.containsKey(key) ? options.get(key) : fallback;
    }

    public int getInputFormat() {
        return (Integer) d(INPUT_FORMAT, 256);
    }
}
