// ImageReaderCompat: a new image reader.
package X3;

import android.media.ImageReader;

public final class d_2 {
    public static ImageReader h(int width, int height, int format, int maxImages) {
        return ImageReader.newInstance(width, height, format, maxImages);
    }
}
