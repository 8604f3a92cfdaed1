/*
 * Delivers a prepared map as a successful reply when run on the main handler. kind only records
 * which caller posted it: 0 for startUpdate success, 1 for FailureDispatcher and 2 for
 * checkUpdate.
 */
package com.solbenex.store;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final HashMap map;

    public ReplyRunnable(MethodChannel.Result result, HashMap map, int kind) {
        this.kind = kind;
        this.result = result;
        this.map = map;
    }

    @Override
    public final void run() {
        // All branches are identical, so any new kind value behaves the same way.
        switch (this.kind) {
            case 0:
                HashMap hashMap = this.map;
                this.result.success(hashMap);
                return;
            case 1:
                HashMap hashMap2 = this.map;
                this.result.success(hashMap2);
                return;
            default:
                HashMap hashMap3 = this.map;
                this.result.success(hashMap3);
                return;
        }
    }
}
