package com.solbenex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Routes push broadcasts by their "kind" extra; other kinds only ensure the channels. Every
 * exception is swallowed, so a bad payload never crashes the receiver.
 */
public class SolbenexPushReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent intent) {
        try {
            SolbenexPush.ensureChannels(ctx);
            Bundle e = intent.getExtras();
            if (e == null) return;
            String kind = e.getString("kind", "");
            if ("call_ring".equals(kind)) {
                // No system ring notification while the app is resumed.
                if (!SolbenexPush.resumed) SolbenexPush.showRing(ctx, e);
            } else if ("call_end".equals(kind)) {
                // A missing callId is passed as an empty string, not null.
                SolbenexPush.cancelRing(ctx, e.getString("callId", ""));
            }
        } catch (Exception ignored) {}
    }
}
