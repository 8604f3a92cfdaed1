// Stand-in for Play services' Task: the result once it is complete.
package com.google.android.gms.tasks;

public class Task<T> {
    boolean complete;
    T result;

    public boolean isComplete() {
        return complete;
    }

    public T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        return result;
    }
}
