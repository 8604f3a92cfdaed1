// Stand-in for the Play services Task: its listeners are called when it completes, or at once when it already has.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<? super T>> successes = new ArrayList<>();
    private final List<OnFailureListener> failures = new ArrayList<>();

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

    void complete(T value, Exception error) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
        }
        if (error == null) for (OnSuccessListener<? super T> l : successes) l.onSuccess(value);
        else for (OnFailureListener l : failures) l.onFailure(error);
    }
}
