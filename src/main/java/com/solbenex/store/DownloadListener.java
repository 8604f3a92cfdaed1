/*
 * Forwards install state updates to SolbenexStore.onInstallState, together with the shared array that
 * holds this listener, so the store can unregister it.
 */
package com.solbenex.store;

public final class DownloadListener implements h4.b_2 {
    public final h4.b_2[] listeners;
    public final SolbenexStore store;

    public DownloadListener(SolbenexStore store, h4.b_2[] listeners) {
        this.store = store;
        this.listeners = listeners;
    }

    @Override
    public final void f(h4.c_2 state) {
        this.store.onInstallState(this.listeners, state);
    }
}
