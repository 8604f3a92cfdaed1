// CameraX's Futures helpers, on Guava's.
package M;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executor;

public final class k {
    public static <V> ListenableFuture<V> f(ListenableFuture<V> future) {
        return Futures.nonCancellationPropagating(future);
    }

    public static <I, O> ListenableFuture<O> j(ListenableFuture<I> input, AsyncFunction<? super I, ? extends O> fn, Executor executor) {
        return Futures.transformAsync(input, fn, executor);
    }

    public static <V> void a(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor executor) {
        Futures.addCallback(future, callback, executor);
    }
}
