// Stand-in for Play's in-app update manager: it answers from the update the store offers, which a run or test sets.
package app.camerax;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class f_2 implements b_2 {
    /** The offered update: availability (1 none, 2 available, 3 in progress), versionCode, install status
     *  (11 downloaded) and the allowed flow types as bits 1 << type. A set failure fails the checks. */
    public static int availability = 1, versionCode, installStatus, allowedTypes;
    public static Exception failure;
    /** How often the app asked to install a downloaded update. */
    public static int completions;
    public final d_2 b;
    private final Context context;

    public f_2(Context context) {
        this.context = context;
        b = new d_2(context);
    }

    public Task<a_2> b() {
        TaskCompletionSource<a_2> source = new TaskCompletionSource<>();
        if (failure != null) source.setException(failure);
        else source.setResult(new a_2(context, versionCode, availability, installStatus, allowedTypes));
        return source.getTask();
    }

    public void a() {
        completions++;
    }

    public synchronized void c(h4.b_2 listener) {
        synchronized (b) {
            b.d.remove(listener);
            b.a();
        }
    }
}
