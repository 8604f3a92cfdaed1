package com.solbenex.push;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Bundle;

/**
 * Push and call glue: the notification channels, the ringing call notification that the push
 * receiver shows while the app is in the background, and the two method channels.
 */
public final class SolbenexPush {

    static final String RING_CHANNEL = "solbenex_calls";
    static final String PUSH_CHANNEL = "solbenex_push";
    static final int RING_ID = 7701;
    static final String ACTION_DECLINE = "com.solbenex.push.DECLINE";

    /** True while MainActivity is resumed; Flutter then rings in the app itself. */
    public static volatile boolean resumed;

    private SolbenexPush() {}

    /** Creates the ringing and the general push channel; creating an existing one is harmless. */
    public static void ensureChannels(Context ctx) {
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm == null) return;
        NotificationChannel ring = new NotificationChannel(
            RING_CHANNEL, "Incoming calls", NotificationManager.IMPORTANCE_HIGH);
        ring.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
            new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
        ring.enableVibration(true);
        ring.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(ring);
        nm.createNotificationChannel(new NotificationChannel(
            PUSH_CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** Shows the ringing notification for the push's callId, with a decline action that hands
     *  callId and key to SolbenexCallActionReceiver. Tapping it opens the app. */
    public static void showRing(Context ctx, Bundle extras) {
        String callId = extras.getString("callId", "");
        String key = extras.getString("key", "");
        String name = extras.getString("name", "");
        Intent decline = new Intent(ACTION_DECLINE)
            .setClass(ctx, SolbenexCallActionReceiver.class)
            .putExtra("callId", callId)
            .putExtra("key", key);
        // One request code per call, so each ring keeps its own extras.
        PendingIntent declinePi = PendingIntent.getBroadcast(ctx, callId.hashCode(), decline,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) launch = new Intent().setPackage(ctx.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(ctx, RING_ID, launch,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(ctx, RING_CHANNEL)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(name.isEmpty() ? "Solbenex call" : name)
            .setContentText("Incoming call")
            .setCategory(Notification.CATEGORY_CALL)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(true)
            .setContentIntent(open)
            .addAction(new Notification.Action.Builder(null, "Decline", declinePi).build())
            .build();
        ctx.getSystemService(NotificationManager.class).notify(tag(callId), RING_ID, n);
    }

    public static void cancelRing(Context ctx, String callId) {
        ctx.getSystemService(NotificationManager.class).cancel(tag(callId), RING_ID);
    }

    // The call id tags the ring; a missing id (null or empty) is the untagged one.
    private static String tag(String callId) {
        return callId == null || callId.isEmpty() ? null : callId;
    }

    /** Push channel: each method is named after the member it reaches. */
    public static void handleFirstChannelCall(Activity activity, MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "ensureChannels":
                ensureChannels(activity);
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }

    /** Call channel: the ongoing-call service and the ringing report. */
    public static void handleSecondChannelCall(Activity activity, MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "start":
                result.success(SolbenexCallService.start(activity, call.argument("name")));
                return;
            case "stop":
                SolbenexCallService.stop(activity);
                result.success(null);
                return;
            case "reportRinging":
                SolbenexCallActionReceiver.reportRinging(call.argument("callId"), call.argument("key"));
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }
}
