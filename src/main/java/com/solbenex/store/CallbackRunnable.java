/*
 * Runnable with two modes chosen by the constructor. Kind 1 runs a save to Downloads on whatever
 * thread runs it, and kind 0 delivers a referrer reply on the main thread. The generic fields are
 * reused by both modes, so their meaning depends on kind.
 */
package com.solbenex.store;

import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Serializable payload;
    public final Object extra;
    public final MethodChannel.Result result;
    public final String text;

    /**
     * Save mode: text holds the path, payload the name and extra the mime type.
     */
    public CallbackRunnable(SolbenexStore store, String path, String name, String mime, MethodChannel.Result result) {
        this.kind = 1;
        this.owner = store;
        this.text = path;
        this.payload = name;
        this.extra = mime;
        this.result = result;
    }

    /**
     * Referrer mode: payload is the shared done flag, extra the timeout to cancel and text the
     * referrer, which may be null.
     */
    public CallbackRunnable(ReferrerListener listener, boolean[] done, Runnable timeout, MethodChannel.Result result, String referrer) {
        this.kind = 0;
        this.owner = listener;
        this.payload = done;
        this.extra = timeout;
        this.result = result;
        this.text = referrer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                boolean[] done = (boolean[]) this.payload;
                // A reply already sent by the timeout or a disconnect makes this a no-op.
                if (done[0]) {
                    return;
                }
                done[0] = true;
                SolbenexStore.mainHandler(((ReferrerListener) this.owner).store).removeCallbacks((Runnable) this.extra);
                this.result.success(this.text);
                return;
            default:
                ((SolbenexStore) this.owner).saveInBackground(this.text, (String) this.payload, (String) this.extra, this.result);
                return;
        }
    }
}
