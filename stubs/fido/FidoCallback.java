// Stand-in for the callback the Fido service answers on: it holds the task it completes.
package fido;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FidoCallback {
    public final TaskCompletionSource<Object> source;

    public FidoCallback(TaskCompletionSource<Object> source) {
        this.source = source;
    }
}
