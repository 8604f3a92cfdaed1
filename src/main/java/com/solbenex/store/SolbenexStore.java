/*
 * Bridges the "solbenex/store" method channel to Android services. register creates one instance per
 * activity, stores the channel statically and routes every call through onCall, which either
 * answers at once or starts asynchronous work. The package's callback classes (ReferrerListener,
 * CallbackRunnable, ReplyRunnable, FailureDispatcher, DownloadListener) call back into this class
 * to finish that work, mostly by posting replies to the main handler. Static state is shared by
 * all instances: the channel and pending deep link connect onIntent with takeLink, and the
 * listening flag keeps at most one download listener registered. The update manager is built on
 * first use and then cached per instance.
 */
package com.solbenex.store;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import C3.j_2;

import W6.y_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.play.core.install.InstallState;

import app.camerax.a_2;
import app.camerax.b_2;
import app.camerax.d_2;
import app.camerax.f_2;
import app.camerax.m_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "solbenex/store" method channel: install referrer, installer,
 * Play Integrity token, app and device info, deep links, in-app updates and
 * saving files to the public Downloads folder.
 */
public final class SolbenexStore {
    /**
     * Supplies the context for preferences, the package manager, the content resolver and the
     * update flow; it is fixed at construction.
     */
    private final Activity activity;
    /**
     * Bound to the main looper, so replies from worker threads and task callbacks are posted
     * through it and reach the result on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private SolbenexStore(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static so the static onIntent can forward links without an instance; each register call
     * replaces it.
     */
    private static MethodChannel channel;
    /**
     * Latest deep link not yet taken; onIntent sets it and takeLink returns it once and clears it.
     */
    private static String pendingLink;
    private static final String PREFS = "solbenex_store";
    /**
     * Shared by all instances: true from listener registration until a downloaded, failed or
     * canceled install state clears it.
     */
    private static boolean listening;
    /**
     * Cached update manager, filled by manager() on first use.
     */
    private b_2 updates;

    // Main-thread handler used by the callback classes of this package.
    public static Handler mainHandler(SolbenexStore store) {
        return store.main;
    }

    // ── Install referrer ────────────────────────────────────────────────────
    // Reads the Play install referrer once and caches the answer. Replies null
    // when the service fails or doesn't answer within 10 s; failures aren't
    // cached, so a later call tries again.
    private void installReferrer(final MethodChannel.Result result) {
        // A stored refRead flag means a final answer was already cached, possibly a null referrer,
        // so the service isn't contacted again.
        final SharedPreferences prefs =
                activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean("refRead", false)) {
            result.success(prefs.getString("ref", null));
            return;
        }
        // Single-element array shared by the timeout, the listener and the catch below, so
        // whichever finishes first replies and the rest do nothing.
        final boolean[] done = {false};
        final InstallReferrerClient client;
        try {
            client = InstallReferrerClient.newBuilder(activity.getApplicationContext()).build();
        } catch (Exception e) {
            // Without a client there is nothing to wait for, so null is replied at once and no
            // timeout is scheduled.
            result.success(null);
            return;
        }
        // Guarantee a reply even if the referrer service never connects.
        final Runnable timeout = () -> finishReferrer(done, client, result);
        // Posted before startConnection so a listener that answers quickly can cancel it with
        // removeCallbacks.
        main.postDelayed(timeout, 10_000);
        try {
            client.startConnection(new ReferrerListener(this, client, prefs, done, timeout, result));
        } catch (Exception e) {
            // If startConnection throws, the timeout is cancelled and null is replied, unless
            // another path has already replied.
            if (!done[0]) {
                done[0] = true;
                main.removeCallbacks(timeout);
                result.success(null);
            }
        }
    }

    /**
     * Timeout path: replies null and ends the connection unless a reply was already sent. A later
     * listener callback finds done set and sends nothing, though ReferrerListener still caches a
     * final answer it receives.
     */
    private static void finishReferrer(boolean[] done, InstallReferrerClient client, MethodChannel.Result result) {
        if (done[0]) return;
        done[0] = true;
        try { client.endConnection(); } catch (Exception ignored) {}
        result.success(null);
    }

    // ── Installer package ───────────────────────────────────────────────────
    // Names the package that installed the app. Returns null when unknown.
    private String installer() {
        // Any Throwable from either package-manager call becomes null instead of failing the call.
        try {
            String pkg = activity.getPackageName();
            // Android 11 (API 30) and later use getInstallSourceInfo; older releases fall back to
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return activity.getPackageManager()
                        .getInstallSourceInfo(pkg).getInstallingPackageName();
            }
            return activity.getPackageManager().getInstallerPackageName(pkg);
        } catch (Throwable t) {
            return null;
        }
    }

    // ── Play Integrity token (attestation) ──────────────────────────────────
    // Requests a Play Integrity token for the given nonce. Replies "" when the
    // API is unavailable or the request fails.
    private void integrityToken(String nonce, String cloudProject, final MethodChannel.Result result) {
        // Synchronous failures, including creating the manager, reply "" through the final catch;
        // asynchronous failures reply "" from the failure listener.
        try {
            com.google.android.play.core.integrity.IntegrityManager im =
                    com.google.android.play.core.integrity.IntegrityManagerFactory.create(
                            activity.getApplicationContext());
            com.google.android.play.core.integrity.IntegrityTokenRequest.Builder builder =
                    com.google.android.play.core.integrity.IntegrityTokenRequest.builder()
                            .setNonce(nonce != null ? nonce : "");
            // Optional numeric Google Cloud project number.
            if (cloudProject != null && cloudProject.matches("[0-9]{5,20}")) {
                builder.setCloudProjectNumber(Long.parseLong(cloudProject));
            }
            // Exactly one of the two listeners replies: the token text on success, "" on failure.
            im.requestIntegrityToken(builder.build())
                    .addOnSuccessListener(r -> result.success(r.token()))
                    .addOnFailureListener(e ->
                            result.success(""));
        } catch (Throwable t) { result.success(""); }
    }

    // Dispatches the method calls of the "solbenex/store" channel.
    private void onCall(MethodCall call, MethodChannel.Result result) {
        // The method name picks the handler, and unknown names reply notImplemented. Cases that
        // start asynchronous work reply later and must not touch result again here.
        switch (call.method) {
            case "installReferrer":
                installReferrer(result);
                break;
            case "installer":
                result.success(installer());
                break;
            case "integrityToken":
                integrityToken(call.argument("nonce"), call.argument("cloudProject"), result);
                break;
            case "appVersion":
                result.success(appVersion());
                break;
            case "device":
                result.success(device());
                break;
            case "takeLink":
                // Return the pending deep link once and clear it.
                String link = pendingLink; pendingLink = null; result.success(link);
                break;
            case "saveToDownloads":
                // Copy the file into the public Download/Solbenex folder on a
                // background thread.
                final String path = call.argument("path");
                final String name = call.argument("name");
                final String mime = call.argument("mime");
                // onCall returns at once; the runnable runs saveInBackground on the new thread,
                // and that method posts the reply back to the main thread.
                new Thread(new CallbackRunnable(this, path, name, mime, result)).start();
                break;
            case "checkUpdate":
                checkUpdate(result);
                break;
            case "startUpdate":
                // A missing immediate argument counts as true, so null gives startUpdate(true). An
                // explicit false picks the flexible flow when it is allowed.
                Boolean immediate = call.argument("immediate");
                startUpdate(immediate == null || immediate, result);
                break;
            default:
                result.notImplemented();
        }
    }

    // Android release version + versionCode. versionCode uses the long API
    // masked to the low 31 bits so it stays an int.
    private Map<String, Object> appVersion() {
        // Fields are filled only on success; if the package lookup throws, an empty map is
        // returned rather than an error.
        HashMap<String, Object> m = new HashMap<>();
        try {
            android.content.pm.PackageInfo pi = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            long code = pi.getLongVersionCode();
            // Example: a long code of 2147483653 (2^31 + 5) keeps only its low 31 bits and is
            // reported as 5.
            m.put("versionCode", (int) (code & 0x7FFFFFFFL));
            String name = pi.versionName;
            // versionName may be null, so it is replaced with an empty string.
            m.put("versionName", name != null ? name : "");
        } catch (Throwable t) {
        }
        return m;
    }

    // Device labels plus the per-app ANDROID_ID as hwId.
    private Map<String, Object> device() {
        // Every value is non-null: missing Build fields become "", and os always starts with
        // "Android ".
        HashMap<String, Object> m = new HashMap<>();
        String manufacturer = Build.MANUFACTURER;
        m.put("manufacturer", manufacturer != null ? manufacturer : "");
        String brand = Build.BRAND;
        m.put("brand", brand != null ? brand : "");
        String model = Build.MODEL;
        m.put("model", model != null ? model : "");
        m.put("os", "Android " + Build.VERSION.RELEASE);
        // hwId stays "" when the lookup returns null or throws.
        String hw = "";
        try {
            String id = android.provider.Settings.Secure.getString(
                    activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            if (id != null) hw = id;
        } catch (Throwable ignored) { }
        m.put("hwId", hw);
        return m;
    }

    // ── Update-availability check ───────────────────────────────────────────
    // Replies { available, inProgress, versionCode, immediate, flexible,
    // downloaded }, or null when the check fails.
    private void checkUpdate(final MethodChannel.Result result) {
        // Synchronous failures, such as building the manager, reply null directly; the task
        // listeners handle asynchronous outcomes.
        try {
            f_2 mgr = (f_2) manager();
            mgr.b()
                    .addOnSuccessListener(info -> onUpdateInfo(result, info))
                    .addOnFailureListener(e -> onUpdateError(result, e));
        } catch (Exception e) { result.success(null); }
    }

    /**
     * Shared null reply for a failed update check.
     */
    private static void replyCheckNull(MethodChannel.Result result) { result.success(null); }

    /**
     * Status 2 is reported as available and 3 as in progress, and install status 11 sets
     * downloaded. info.a(1) and info.a(0) fill immediate and flexible, using the same mode values
     * that startUpdate passes on.
     */
    private void onUpdateInfo(final MethodChannel.Result result, final a_2 info) {
        final HashMap<String, Object> m = new HashMap<>();
        boolean avail = info.b == 2;
        m.put("available", avail);
        m.put("inProgress", info.b == 3);
        m.put("versionCode", info.a);
        m.put("immediate", info.a(1));
        m.put("flexible", info.a(0));
        m.put("downloaded", info.c == 11);
        // The map is posted to the main thread instead of being replied from inside the task
        // listener.
        main.post(new ReplyRunnable(result, m, 2));
    }

    /**
     * The exception is dropped, so the caller sees only a null reply, the same as for a
     * synchronous failure.
     */
    private void onUpdateError(final MethodChannel.Result result, Exception e) {
        main.post(() -> replyCheckNull(result));
    }

    // ── Start the (in-app) update flow ──────────────────────────────────────
    // Completes an already downloaded update, or starts an immediate or
    // flexible update flow. Replies { started }.
    private void startUpdate(final boolean immediate, final MethodChannel.Result result) {
        // Every path replies exactly once with {started}: the success listener, the failure
        // dispatcher (kind 1) or the catch below.
        try {
            f_2 mgr = (f_2) manager();
            mgr.b()
                    .addOnSuccessListener(info -> {
                        boolean started = false;
                        try {
                            // Install status 11 takes precedence over availability, so a
                            // downloaded update is completed rather than a new flow being started.
                            if (info.c == 11) {
                                // Update already downloaded: complete it now.
                                ((f_2) manager()).a();
                                started = true;
                            } else if (info.b == 2 || info.b == 3) {
                                // Prefer immediate when requested and allowed, then
                                // flexible, then immediate; -1 when neither is allowed.
                                int mode;
                                // Example: immediate false with both flows allowed gives mode 0
                                // (flexible), and immediate true with only flexible allowed also
                                // gives 0. Neither allowed gives -1, and started stays false.
                                if (immediate && info.a(1)) mode = 1;
                                else if (info.a(0)) mode = 0;
                                else if (info.a(1)) mode = 1;
                                else mode = -1;
                                // Flexible updates download in the background, so
                                // listen for completion before starting the flow.
                                if (mode == 0) listenForDownload();
                                if (mode != -1) {
                                    byte mt = 0;
                                    byte mt2 = (byte) (mt | 1);
                                    mt2 = (byte) (mt2 | 2);
                                    if (mt2 != 3) {
                                        StringBuilder sb = new StringBuilder();
                                        if ((mt2 & 1) == 0) sb.append(" appUpdateType");
                                        if ((mt2 & 2) == 0) sb.append(" allowAssetPackDeletion");
                                        throw new IllegalStateException("Missing required properties:" + sb);
                                    }
                                    m_2 opts = new m_2(mode);
                                    // The flow is launched only when info.b(opts) is non-null and
                                    // info.f is still false. info.f is set before launching, so
                                    // the same info object never launches twice.
                                    if (activity != null && info.b(opts) != null && !info.f) {
                                        info.f = true;
                                        // The flow's outcome goes to the activity's
                                        // onActivityResult under request code 7401, not to this
                                        // reply. started only means the flow was launched.
                                        activity.startIntentSenderForResult(
                                                info.b(opts).getIntentSender(),
                                                7401, null, 0, 0, 0, null);
                                        started = true;
                                    }
                                }
                            }
                        } catch (Exception e) { /* started stays false */ }
                        // The map is built after the try, so an exception while launching still
                        // produces {started:false}.
                        final HashMap<String, Object> m = new HashMap<>();
                        m.put("started", started);
                        main.post(new ReplyRunnable(result, m, 0));
                    })
                    .addOnFailureListener(new FailureDispatcher(this, result, 1));
        } catch (Exception e) {
            // Synchronous failures reply directly, without going through the main handler.
            final HashMap<String, Object> m = new HashMap<>();
            m.put("started", false);
            result.success(m);
        }
    }

    // Flexible updates download in the background, so watch the install state
    // and complete the update once it's downloaded.
    private void listenForDownload() {
        // Returns at once when a listener is already registered, so repeated flexible starts don't
        // stack listeners.
        if (listening) return;
        listening = true;
        // The array lets DownloadListener pass its own instance to onInstallState for
        // unregistering; it is filled right after construction.
        final h4.b_2[] ref = new h4.b_2[1];
        ref[0] = new DownloadListener(this, ref);
        f_2 mgr = (f_2) manager();
        h4.b_2 listener = ref[0];
        // Locks the manager and then its registry before adding; a null listener is rejected
        // before it reaches the set.
        synchronized (mgr) {
            d_2 registry = mgr.b;
            synchronized (registry) {
                registry.a.f("registerListener");
                if (listener == null) {
                    throw new NullPointerException("Registered Play Core listener should not be null.");
                }
                registry.d.add(listener);
                registry.a();
            }
        }
    }

    /**
     * Called on each install state change. Statuses 11, 5 and 6 unregister listeners[0] and clear
     * the static flag so a later flexible update can register again. Other statuses leave the
     * listener in place.
     */
    void onInstallState(h4.b_2[] listeners, InstallState state) {
        if (((h4.c_2) state).a == 11) { // DOWNLOADED
            try { ((f_2) manager()).c(listeners[0]); } catch (Exception e) { }
            listening = false;
            try { ((f_2) manager()).a(); } catch (Exception e) { } // complete only once downloaded
        } else {
            int status = ((h4.c_2) state).a;
            if (status == 5 || status == 6) { // FAILED | CANCELED
                try { ((f_2) manager()).c(listeners[0]); } catch (Exception e) { }
                listening = false;
            }
        }
    }

    /**
     * Builds the manager once per instance. The holder in f4.c_2.a_3 is process-wide and created
     * under the class lock, so concurrent first calls create it only once; the application context
     * is used when it is non-null.
     */
    private b_2 manager() {
        if (updates == null) {
            Context c = activity.getApplicationContext();
            y_2 mch;
            synchronized (f4.c_2.class) {
                if (f4.c_2.a_3 == null) {
                    j_2 holder = new j_2(c.getApplicationContext() != null ? c.getApplicationContext() : c, (byte) 0);
                    f4.c_2.a_3 = new y_2(holder);
                }
                mch = f4.c_2.a_3;
            }
            updates = (b_2) ((g4.c_2) mch.b).zza();
        }
        return updates;
    }

    // ── Save files to public Download/Solbenex (visible in the Files app) ──────
    // Runs saveToDownloads off the main thread and replies on the main thread.
    void saveInBackground(final String path, final String name,
                          final String mime, final MethodChannel.Result result) {
        // Runs on the worker thread started from onCall. Any exception becomes an error message,
        // and the reply is posted to the main thread.
        String uri = null;
        String error = null;
        try { uri = saveToDownloads(path, name, mime); }
        catch (Exception e) { error = e.getMessage(); }
        final String finalUri = uri;
        final String finalError = error;
        main.post(() -> replySaveResult(finalUri, result, finalError));
    }

    /**
     * A null destination always means failure; a null exception message falls back to "Could not
     * save".
     */
    private static void replySaveResult(String dest, MethodChannel.Result result, String error) {
        if (dest != null) result.success(dest);
        else result.error("save_failed", error != null ? error : "Could not save", null);
    }

    // Copies the file via MediaStore into Download/Solbenex; the entry stays
    // pending until the copy is complete and is deleted if the copy fails.
    private String saveToDownloads(String sourcePath, String name, String mime) throws IOException {
        // These checks throw before any MediaStore entry exists, so nothing needs to be cleaned
        // up.
        if (sourcePath == null || name == null) throw new IllegalArgumentException("Missing file");
        java.io.File src = new java.io.File(sourcePath);
        if (!src.exists()) throw new java.io.FileNotFoundException("File not found");
        android.content.ContentResolver cr = activity.getContentResolver();
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put(android.provider.MediaStore.Downloads.DISPLAY_NAME, name);
        // A missing or empty mime type is stored as application/octet-stream.
        cv.put(android.provider.MediaStore.Downloads.MIME_TYPE,
                (mime == null || mime.isEmpty()) ? "application/octet-stream" : mime);
        cv.put(android.provider.MediaStore.Downloads.RELATIVE_PATH,
                android.os.Environment.DIRECTORY_DOWNLOADS + "/Solbenex");
        // IS_PENDING 1 keeps the new entry hidden from other apps until the copy finishes and the
        // flag is cleared below.
        cv.put(android.provider.MediaStore.Downloads.IS_PENDING, 1);
        android.net.Uri dest = cr.insert(
                android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
        if (dest == null) throw new java.io.IOException("Could not create the file");
        // Both streams close before the pending flag is cleared, so the entry appears only after
        // its bytes are written.
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = cr.openOutputStream(dest)) {
            if (out == null) throw new java.io.IOException("Could not write the file");
            // Copies in 64 KiB chunks until read reports the end of the stream.
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            // On any copy failure the half-written entry is deleted, ignoring delete errors, and
            // the original exception is rethrown.
            try { cr.delete(dest, null, null); } catch (Exception ignored) { }
            throw e;
        }
        android.content.ContentValues done = new android.content.ContentValues();
        done.put(android.provider.MediaStore.Downloads.IS_PENDING, 0);
        cr.update(dest, done, null, null);
        // The media store may store a taken name under another one, so the reply reads the name
        // back from the entry.
        try (android.database.Cursor c = cr.query(dest,
                new String[]{android.provider.MediaStore.Downloads.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
        }
        // Returns a relative path for display, not the content Uri; for example, name report.pdf
        // gives Download/Solbenex/report.pdf.
        return android.os.Environment.DIRECTORY_DOWNLOADS + "/Solbenex/" + name;
    }

    // Stores a new solbenex deep link from the intent as the pending link and
    // forwards it to Dart as a "link" call when the channel is registered.
    public static void onIntent(Activity activity, Intent intent) {
        // Intents without data are ignored and leave any pending link untouched.
        if (intent == null) return;
        android.net.Uri d = intent.getData();
        if (d == null) return;
        String l = d.toString();
        // A link qualifies when its scheme is solbenex, or when its text contains both "/i/" and
        // "solbenex".
        if ("solbenex".equals(d.getScheme()) || (l.contains("/i/") && l.contains("solbenex"))) {
            // A link equal to the pending one is ignored, so redelivering the same intent neither
            // resets nor resends it.
            if (!l.equals(pendingLink)) {
                pendingLink = l;
                // The channel is read into a local before posting. When no channel is registered,
                // the link simply waits for takeLink.
                final MethodChannel ch = channel;
                if (ch != null) {
                    new Handler(Looper.getMainLooper()).post(() -> sendLink(ch, l));
                }
            }
        }
    }

    /**
     * Send errors are swallowed; the link stays pending, so Dart can still fetch it with takeLink.
     */
    private static void sendLink(MethodChannel ch, String link) {
        try {
            ch.invokeMethod("link", link, null);
        } catch (Exception e) { }
    }

    // Registers the "solbenex/store" channel and handles the launch intent.
    public static void register(Activity activity, BinaryMessenger messenger) {
        // Each call creates a new instance and replaces the static channel, so only the latest
        // channel receives forwarded links.
        SolbenexStore store = new SolbenexStore(activity);
        channel = new MethodChannel(messenger, "solbenex/store");
        channel.setMethodCallHandler(store::onCall);
        // Runs after the handler is attached, so a launch link is stored and also sent at once.
        onIntent(activity, activity.getIntent());
    }
}
