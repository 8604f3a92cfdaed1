// Stand-in for androidx's CallbackToFutureAdapter: a resolver is handed the completer of a future.
package androidx.concurrent.futures;

public final class CallbackToFutureAdapter {
    public interface Resolver<T> {
        /** Keeps the completer; what it returns only labels the future. */
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    public static final class Completer<T> {
    }
}
