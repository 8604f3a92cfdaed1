/*
 * Turns the install referrer service's connection callbacks for one installReferrer request into a
 * single reply. Every reply is posted to the store's main handler. The listener shares the done
 * array and timeout with SolbenexStore, so whichever of the listener or the timeout finishes first
 * replies and cancels the other.
 */
package com.solbenex.store;

import io.flutter.plugin.common.MethodChannel;

import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

// Receives the install referrer, caches final answers and replies once.
class ReferrerListener implements InstallReferrerStateListener {
    final SolbenexStore store;
    final InstallReferrerClient client;
    final SharedPreferences prefs;
    final boolean[] done;
    final Runnable timeout;
    final MethodChannel.Result result;

    public ReferrerListener(SolbenexStore store, InstallReferrerClient client, SharedPreferences prefs, boolean[] done, Runnable timeout, MethodChannel.Result result) {
        this.store = store;
        this.client = client;
        this.prefs = prefs;
        this.done = done;
        this.timeout = timeout;
        this.result = result;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // A disconnect replies null and cancels the timeout unless a reply was already sent;
        // nothing is cached, so a later request tries again.
        SolbenexStore.mainHandler(this.store).post(() -> {
            if (this.done[0]) {
                return;
            }
            this.done[0] = true;
            SolbenexStore.mainHandler(this.store).removeCallbacks(this.timeout);
            this.result.success(null);
        });
    }

    @Override
    public void onInstallReferrerSetupFinished(int i) {
        // Code 0 means the referrer can be read; if reading it throws, the answer isn't cached.
        String installReferrer = null;
        boolean cacheable;
        if (i == 0) {
            try {
                installReferrer = this.client.getInstallReferrer().getInstallReferrer();
                cacheable = true;
            } catch (Exception e) {
                cacheable = false;
            }
        } else {
            // 2 (feature not supported) is a final answer too.
            cacheable = i == 2;
        }
        // The connection is ended before replying on every path, and errors from ending it are
        // ignored.
        try {
            this.client.endConnection();
        } catch (Exception unused) {
        }
        // Caching happens even after the timeout has replied, so the next request gets the cached
        // value at once. A null referrer from code 2 is still final because refRead is set.
        if (cacheable) {
            this.prefs.edit().putBoolean("refRead", true).putString("ref", installReferrer).apply();
        }
        // CallbackRunnable kind 0 checks done, cancels the timeout and replies on the main thread.
        SolbenexStore.mainHandler(this.store).post(new CallbackRunnable(this, this.done, this.timeout, this.result, installReferrer));
    }
}
