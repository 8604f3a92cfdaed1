/*
 * Exercises the push receiver, the call service and two method channels under Robolectric. Push
 * broadcasts carry the Firebase Cloud Messaging RECEIVE action with kind, callId and key extras. A
 * ring push should post a notification only while the app is in the background, and declining it
 * posts a JSON body to a local CallRingActionServer. setUp() points the "solbenex.callRingAction"
 * system property at that server and tearDown() clears it, so each test posts to its own server.
 * body() and noBody() read the posted bodies from the server's queue.
 */
package com.solbenex.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import com.solbenex.solbenex.MainActivity;
import functions.CallRingActionServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SolbenexPushTest {
    private static final String PUSH = "com.google.android.c2dm.intent.RECEIVE";
    private Application app;
    private NotificationManager nm;
    private CallRingActionServer fn;

    @Before public void setUp() throws Exception {
        // resumed is static, so it is cleared to keep one test's activity state from leaking into
        // the next.
        SolbenexPush.resumed = false;
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        fn = new CallRingActionServer();
        System.setProperty("solbenex.callRingAction", fn.url());
    }

    @After public void tearDown() {
        System.clearProperty("solbenex.callRingAction");
        fn.close();
    }

    private void broadcast(Intent i) {
        app.sendBroadcast(i);
        // Idling lets the receiver run before the caller asserts on notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent ring(String callId, String key) {
        return new Intent(PUSH).putExtra("kind", "call_ring").putExtra("callId", callId)
            .putExtra("key", key).putExtra("name", "Ann");
    }

    private Notification shown() {
        // Fails with an index error when nothing was posted.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private String body() throws InterruptedException {
        // Waits up to 5 s for the next posted body; null means none came.
        return fn.bodies.poll(5, TimeUnit.SECONDS);
    }

    private void noBody() throws InterruptedException {
        // The wait is only 300 ms, so a body posted later than that would not be caught.
        assertNull(fn.bodies.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test public void pushRingsOnlyInBackgroundAndEndCancels() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() leaves the activity resumed, so this ring posts nothing.
        broadcast(ring("c2", "k2"));
        assertEquals(0, shadowOf(nm).size());
        main.pause();
        broadcast(ring("c1", "k1"));
        Notification n = shown();
        assertEquals(SolbenexPush.RING_CHANNEL, n.getChannelId());
        assertEquals("Ann", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Decline", n.actions[0].title);
        // call_end with the same callId removes the ring.
        broadcast(new Intent(PUSH).putExtra("kind", "call_end").putExtra("callId", "c1"));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test public void pushWithoutExtrasOrBadPayloadIsHarmless() {
        broadcast(new Intent(PUSH));
        // Extras of the wrong type are ignored and post nothing.
        broadcast(new Intent(PUSH).putExtra("kind", 5).putExtra("callId", 7));
        assertEquals(0, shadowOf(nm).size());
        // The ring channel exists even though no notification was posted.
        assertNotNull(nm.getNotificationChannel(SolbenexPush.RING_CHANNEL));
    }

    @Test public void bootCreatesChannels() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(nm.getNotificationChannel(SolbenexPush.RING_CHANNEL));
        assertNotNull(nm.getNotificationChannel(SolbenexPush.PUSH_CHANNEL));
    }

    @Test public void declineCancelsAndPostsRetryingOnce() throws Exception {
        fn.failures.set(3);
        broadcast(ring("c1", "k1"));
        PendingIntent decline = shown().actions[0].actionIntent;
        // The Decline action's PendingIntent is fired directly; it must cancel the ring and post
        // the body.
        decline.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        String first = body();
        // The body holds exactly the callId and key from the push.
        assertEquals("{\"data\":{\"callId\":\"c1\",\"key\":\"k1\"}}", first);
        // With fn.failures at 3, the same body comes twice and then no more: the first post and
        // one retry.
        assertEquals(first, body());
        noBody();
    }

    @Test public void declineWithoutKeyOnlyCancels() throws Exception {
        // An empty key still cancels the ring but sends nothing.
        broadcast(ring("c1", ""));
        shown().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        noBody();
    }

    private DartExecutor channels() {
        return Robolectric.setupActivity(MainActivity.class).getFlutterEngine().getDartExecutor();
    }

    @Test public void ringingReportPostsOnlyWithIdAndKey() throws Exception {
        DartExecutor dart = channels();
        dart.invoke("solbenex/call", "reportRinging", Map.of("callId", "c1"));
        // Without a key, nothing is posted.
        noBody();
        assertTrue(dart.invoke("solbenex/call", "reportRinging",
            Map.of("callId", "c1", "key", "k1")).done);
        // The report adds action "ringing" to the same callId and key body.
        assertEquals("{\"data\":{\"callId\":\"c1\",\"key\":\"k1\",\"action\":\"ringing\"}}", body());
    }

    @Test public void callServiceRunsInForegroundWithWakeLock() {
        ServiceController<SolbenexCallService> c = Robolectric.buildService(SolbenexCallService.class,
            new Intent().putExtra("name", "Ann")).create().startCommand(0, 1);
        // The service's foreground notification uses its own channel and puts the caller's name in
        // the title.
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals(SolbenexCallService.CHANNEL, n.getChannelId());
        assertEquals("Solbenex call · Ann", n.extras.getString(Notification.EXTRA_TITLE));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is held while the service runs. Destroying the service releases it and
        // also ends the foreground state.
        assertTrue(lock.isHeld());
        c.destroy();
        assertFalse(lock.isHeld());
        assertTrue(shadowOf(c.get()).isForegroundStopped());
    }

    @Test public void startIsDisabledAndStopStops() {
        // start() returns false and no service is started.
        assertFalse(SolbenexCallService.start(app, "Ann"));
        assertNull(shadowOf(app).getNextStartedService());
        SolbenexCallService.stop(app);
        // stop() still sends a stop request aimed at SolbenexCallService.
        assertEquals(SolbenexCallService.class.getName(),
            shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test public void channelsAnswer() {
        DartExecutor dart = channels();
        DartExecutor.Answer a = dart.invoke("solbenex/push", "ensureChannels", null);
        // ensureChannels answers success with a null value.
        assertTrue(a.done && a.value == null && !a.notImplemented);
        assertNotNull(nm.getNotificationChannel(SolbenexPush.PUSH_CHANNEL));
        // Through the channel, start also answers false and starts no service.
        assertEquals(false, dart.invoke("solbenex/call", "start", Map.of("name", "Ann")).value);
        assertNull(shadowOf(app).getNextStartedService());
        a = dart.invoke("solbenex/call", "stop", null);
        assertTrue(a.done && !a.notImplemented);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Both channels answer not implemented for methods they do not handle, including start on
        // the push channel.
        assertTrue(dart.invoke("solbenex/push", "start", null).notImplemented);
        assertTrue(dart.invoke("solbenex/call", "nope", null).notImplemented);
    }
}
