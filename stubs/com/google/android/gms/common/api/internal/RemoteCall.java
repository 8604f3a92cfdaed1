// Stand-in for Play services' RemoteCall: a call made on a bound client that completes a task.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;
import com.google.android.gms.tasks.TaskCompletionSource;

public interface RemoteCall<A, R> {
    void accept(A client, TaskCompletionSource<R> source) throws RemoteException;
}
