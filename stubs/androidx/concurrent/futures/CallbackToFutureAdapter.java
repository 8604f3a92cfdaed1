// Stand-in for androidx's CallbackToFutureAdapter: a resolver gets a completer that completes the future.
package androidx.concurrent.futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class CallbackToFutureAdapter {
    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    public static final class Completer<T> {
        final CompletableFuture<T> future = new CompletableFuture<>();

        public boolean set(T value) {
            return future.complete(value);
        }
    }

    public static <T> Future<T> getFuture(Resolver<T> resolver) throws Exception {
        Completer<T> completer = new Completer<>();
        // A throwing resolver throws here; androidx fails the returned future instead.
        resolver.attachCompleter(completer);
        return completer.future;
    }
}
