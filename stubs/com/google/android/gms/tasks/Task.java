// Stand-in for Play services' Task: its result or failure once complete; listeners are called when it completes, or at once when it already has.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<? super T>> successes = new ArrayList<>();
    private final List<OnFailureListener> failures = new ArrayList<>();
    private final List<OnCompleteListener<T>> completions = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * A failed task returns null here; Play services' getResult throws RuntimeExecutionException
     * instead.
     */
    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Listeners run on the adding or completing thread; Play services runs listeners given no
     * executor on the main thread.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        synchronized (this) {
            if (!complete) { successes.add(listener); return this; }
        }
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) { failures.add(listener); return this; }
        }
        if (exception != null) listener.onFailure(exception);
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) { completions.add(listener); return this; }
        }
        listener.onComplete(this);
        return this;
    }

    void complete(T value, Exception error) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
        }
        if (error == null) for (OnSuccessListener<? super T> l : successes) l.onSuccess(value);
        else for (OnFailureListener l : failures) l.onFailure(error);
        for (OnCompleteListener<T> l : completions) l.onComplete(this);
    }
}
