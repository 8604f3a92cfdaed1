/*
 * Failure listener for update-manager tasks that replies on the main thread. Kind 0 replies null,
 * and any other kind replies {started: false}; startUpdate uses kind 1.
 */
package com.solbenex.store;

import io.flutter.plugin.common.MethodChannel;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.HashMap;

public final class FailureDispatcher implements OnFailureListener {
    public final int kind;
    public final SolbenexStore store;
    public final MethodChannel.Result result;

    public FailureDispatcher(SolbenexStore store, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.store = store;
        this.result = result;
    }

    @Override
    public final void onFailure(Exception exc) {
        // Any kind other than 0 takes the default branch.
        switch (this.kind) {
            case 0:
                SolbenexStore.mainHandler(this.store).post(() -> this.result.success(null));
                return;
            default:
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("started", Boolean.FALSE);
                SolbenexStore.mainHandler(this.store).post(new ReplyRunnable(this.result, hashMap, 1));
                return;
        }
    }
}
