// Stand-in for a future chain that is completed through the completer attached to it.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class FutureChain<V> {
    public CallbackToFutureAdapter.Completer<V> completer;
}
