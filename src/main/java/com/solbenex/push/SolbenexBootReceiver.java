package com.solbenex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-creates the notification channels after boot. */
public class SolbenexBootReceiver extends BroadcastReceiver {
    /**
     * Any broadcast routed here recreates the channels; the intent's action is not checked.
     */
    @Override public void onReceive(Context ctx, Intent intent) {
        SolbenexPush.ensureChannels(ctx);
    }
}
