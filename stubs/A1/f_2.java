// Picked by constructor: Play billing's ProductDetailsParams builder (b the ProductDetails, c the offer token), or CameraX's AndroidImageReaderProxy around an ImageReader.
package A1;

import android.media.ImageReader;
import android.view.Surface;
import java.util.concurrent.Executor;

public class f_2 implements I.o0_2 {
    public Object b;
    public String c;
    public ImageReader reader;
    public Object listener;
    public Executor executor;

    // The kind picks which of Play's builders this is; the stand-in has only this one.
    public f_2(int kind) {
    }

    public f_2(ImageReader reader) {
        this.reader = reader;
    }

    @Override
    public Surface getSurface() {
        return reader.getSurface();
    }

    @Override
    public void m(Object listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void close() {
        reader.close();
    }
}
