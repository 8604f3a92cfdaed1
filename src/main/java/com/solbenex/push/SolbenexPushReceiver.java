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
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            String kind = extras.getString("kind", "");
            if ("call_ring".equals(kind)) {
                // No system ring notification while the app is resumed.
                if (!SolbenexPush.resumed) SolbenexPush.showRing(ctx, extras);
            } else if ("call_end".equals(kind)) {
                // A missing callId is passed as an empty string, not null.
                SolbenexPush.cancelRing(ctx, extras.getString("callId", ""));
            }
        } catch (Exception ignored) {}
    }
}
