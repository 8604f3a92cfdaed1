package com.solbenex.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Foreground Service that keeps the process at foreground priority for the
 * duration of a call, with an ongoing notification and a partial wake lock.
 * Best-effort & never fatal.
 *
 * start() is currently disabled and always returns false.
 */
public class SolbenexCallService extends Service {

    static final boolean ENABLED = false;

    static final String CHANNEL = "solbenex_ongoing_call";
    static final int NOTE_ID = 7710;

    private PowerManager.WakeLock wakeLock;

    private Notification note(String name) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once; changing these settings later won't affect an existing
        // channel on the device.
        if (nm != null && nm.getNotificationChannel(CHANNEL) == null) {
            NotificationChannel ch = new NotificationChannel(
                CHANNEL, "Ongoing calls", NotificationManager.IMPORTANCE_LOW);
            ch.setSound(null, null);
            ch.enableVibration(false);
            ch.setShowBadge(false);
            nm.createNotificationChannel(ch);
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) launch = new Intent();
        launch.setPackage(getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // NOTE_ID doubles as the request code, so repeated calls update one PendingIntent;
        // FLAG_IMMUTABLE is required from API 31.
        PendingIntent pi = PendingIntent.getActivity(this, NOTE_ID, launch,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // getIdentifier returns 0 when the drawable is absent, which selects the platform call
        // icon below.
        int icon = getResources().getIdentifier("ic_stat_solbenex", "drawable", getPackageName());
        String title = (name != null && !name.isEmpty()) ? "Solbenex call · " + name : "Solbenex call";
        Notification.Builder b = new Notification.Builder(this, CHANNEL)
            .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_call_outgoing)
            .setContentTitle(title)
            .setContentText("Call in progress — tap to return")
            .setCategory(Notification.CATEGORY_CALL)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setColor(0xFFFF2D87)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(pi);
        return b.build();
    }

    /** @return always false; starting the service is disabled. */
    public static boolean start(Context ctx, String name) {
        return false;
    }

    public static void stop(Context ctx) {
        try {
            ctx.stopService(new Intent(ctx, SolbenexCallService.class));
        } catch (Exception e) {}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promote to foreground before any other work.
        Notification n = note(intent == null ? "" : intent.getStringExtra("name"));
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the microphone type must be declared to keep using the mic while the
                // app is in the background.
                startForeground(NOTE_ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTE_ID, n);
            }
        } catch (Exception e) {
            // e.g. SecurityException: missing/denied foreground-service privilege
            // in this state — bail cleanly rather than crash the whole process.
            try { startForeground(NOTE_ID, n); } catch (Exception e2) {}
            // After a failed promotion the service stops itself and asks not to be restarted.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (wakeLock == null) {  // hold a partial wake lock while the call is up
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "solbenex:call");
                    // Not reference-counted, so one release() frees it however many times it was
                    // acquired.
                    wakeLock.setReferenceCounted(false);
                    // 4 * 60 * 60 * 1000 = 14,400,000 ms; the lock lapses then even if onDestroy
                    // never runs.
                    wakeLock.acquire(4 * 60 * 60 * 1000L);  // hard cap: 4h
                }
            } catch (Exception e) { wakeLock = null; }
        }
        // The system will not recreate the service after the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // User swiped the task away — stop the service.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        try {
            // The isHeld check skips a lock that already timed out or failed to acquire.
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        } catch (Exception e) {}
        wakeLock = null;
        try { stopForeground(STOP_FOREGROUND_REMOVE); } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
