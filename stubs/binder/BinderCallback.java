// Stand-in for the binder a Play services call hands the service to answer on: it holds the task it completes.
package binder;

import android.os.Binder;
import com.google.android.gms.tasks.TaskCompletionSource;

public class BinderCallback extends Binder {
    public final TaskCompletionSource<Object> source;

    public BinderCallback(int code, TaskCompletionSource<Object> source) {
        this.source = source;
    }
}
