// CameraX's AndroidImageReaderProxy: wraps an ImageReader and keeps who listens to it.
package A1;

import android.media.ImageReader;
import android.view.Surface;
import java.util.concurrent.Executor;

public class f_2 implements I.o0_2 {
    public final ImageReader reader;
    public Object listener;
    public Executor executor;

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
