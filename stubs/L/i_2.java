// CameraX's executors and capture callback helpers: y() for IO, z() the main thread, e() both callbacks in one.
package L;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class i_2 {
    private static final Executor IO = Executors.newCachedThreadPool();

    public static Executor y() {
        return IO;
    }

    public static Executor z() {
        return r -> new Handler(Looper.getMainLooper()).post(r);
    }

    public static I.q_2 e(I.q_2 first, I.q_2 second) {
        return id -> {
            first.a(id);
            second.a(id);
        };
    }
}
