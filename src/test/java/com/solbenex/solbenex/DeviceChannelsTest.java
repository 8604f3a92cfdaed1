/*
 * Exercises the small device channels MainActivity registers (ensure, frames, vibrate, power,
 * audio, signing and screen), each reached as "solbenex/<group>" through DartExecutor.invoke.
 * call() builds the argument map from key and value pairs, then idles the main looper so replies
 * posted there are in place. The frames reply comes later and is polled for. Outcomes are checked
 * through Robolectric shadows of the platform services, and native graphics mode lets the returned
 * JPEGs be decoded for real.
 */
package com.solbenex.solbenex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Vibrator;
import android.view.WindowManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSigningInfo;

/** The small device channels that MainActivity registers, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceChannelsTest {
  private MainActivity main;

  @Before public void start() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private DartExecutor.Answer call(String group, String method, Object... pairs) {
    Map<String, Object> args = new HashMap<>();
    // Arguments alternate key and value, and an odd count throws. A map is always sent, so a call
    // with no pairs tests absent keys, not a null argument.
    for (int i = 0; i < pairs.length; i += 2) args.put((String) pairs[i], pairs[i + 1]);
    DartExecutor.Answer a = main.getFlutterEngine().getDartExecutor()
        .invoke("solbenex/" + group, method, args);
    // Runs any reply posted to the main thread before the answer is read.
    shadowOf(getMainLooper()).idle();
    return a;
  }

  @Test public void ensureMakesAChannelOnce() {
    assertTrue(call("ensure", "ensure", "id", "peer1", "name", "Ann", "call", true).done);
    // A second ensure for the same id with another name must leave the channel unchanged.
    call("ensure", "ensure", "id", "peer1", "name", "Bob");
    NotificationManager nm = main.getSystemService(NotificationManager.class);
    assertEquals("Ann", nm.getNotificationChannel("peer1").getName());
    // The first call, made with call true, leaves the channel at high importance.
    assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("peer1").getImportance());
    assertTrue(call("ensure", "open").notImplemented);
  }

  @Test public void framesAreScaledJpegsWithTheDuration() throws Exception {
    ShadowMediaMetadataRetriever.addMetadata("/clip.mp4",
        MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
    Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
    for (long ms : new long[] {1250, 3750, 6250, 8750})
      ShadowMediaMetadataRetriever.addFrame("/clip.mp4", ms * 1000, frame);
    DartExecutor.Answer a = call("frames", "frames", "path", "/clip.mp4", "count", 4);
    // The reply comes later, so the answer is polled for up to 5 s, idling the looper each time to
    // take it in.
    for (int i = 0; i < 500 && !a.done; i++) {
      Thread.sleep(10);
      shadowOf(getMainLooper()).idle();
    }
    Map<?, ?> value = (Map<?, ?>) a.value;
    assertEquals(10000L, value.get("durationMs"));
    List<?> frames = (List<?>) value.get("frames");
    assertEquals(4, frames.size());
    byte[] jpeg = (byte[]) frames.get(0);
    // FF D8 is the start-of-image marker that every JPEG begins with.
    assertEquals((byte) 0xFF, jpeg[0]);
    assertEquals((byte) 0xD8, jpeg[1]);
    // The 1920×1080 source comes back 270 high, a quarter of its height.
    assertEquals(270, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());

    // With no path, the call still answers, with an empty frame list.
    DartExecutor.Answer missing = call("frames", "frames");
    for (int i = 0; i < 500 && !missing.done; i++) {
      Thread.sleep(10);
      shadowOf(getMainLooper()).idle();
    }
    assertEquals(0, ((List<?>) ((Map<?, ?>) missing.value).get("frames")).size());
  }

  @Test public void vibrateUnlessSilent() {
    Vibrator vibrator = main.getSystemService(Vibrator.class);
    call("vibrate", "pattern", "pattern", List.of(0, 100, 50), "repeat", true);
    assertTrue(shadowOf(vibrator).isVibrating());
    // The pattern arrives as longs, and repeat true becomes repeat index 0, the start of the
    // pattern.
    assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
    assertEquals(0, shadowOf(vibrator).getRepeat());
    call("vibrate", "stop");
    // stop cancels the running vibration.
    assertTrue(shadowOf(vibrator).isCancelled());
    main.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    // ringerMode answers the AudioManager ringer mode as an int.
    assertEquals(AudioManager.RINGER_MODE_SILENT, call("vibrate", "ringerMode").value);
    call("vibrate", "pattern");
    // With the ringer silent, this pattern call must leave the vibrator off.
    assertFalse(shadowOf(vibrator).isVibrating());
    assertTrue(call("vibrate", "buzz").notImplemented);
  }

  @Test public void powerReportsInteractiveAndMemory() {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    // memMb counts whole mebibytes of totalMem: 4,000,000,000 / 1,048,576 = 3814.7, truncated to
    // 3814.
    info.totalMem = 4_000_000_000L;
    shadowOf(main.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    assertEquals(true, call("power", "interactive").value);
    Map<?, ?> value = (Map<?, ?>) call("power", "info").value;
    assertEquals(3814, value.get("memMb"));
    // sdk is the platform API level the test runs on, expected here to be 35.
    assertEquals(35, value.get("sdk"));
    assertTrue(call("power", "battery").notImplemented);
  }

  @Test public void audioRoutesToSpeakerOrKeepsAHeadset() {
    AudioManager am = main.getSystemService(AudioManager.class);
    AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder()
        .setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
    // The built-in speaker is the only communication device offered, so routing picks it.
    shadowOf(am).setAvailableCommunicationDevices(List.of(speaker));
    assertEquals("speaker", call("audio", "speaker").value);
    // Routing to the speaker also switches the audio mode to in-communication.
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
    assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, am.getCommunicationDevice().getType());
    assertEquals(true, call("audio", "release").value);
    // release puts the mode back to normal and answers true.
    assertEquals(AudioManager.MODE_NORMAL, am.getMode());
    shadowOf(am).setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder()
        .setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
    // With a wired headset among the outputs and on false, the answer is "own".
    assertEquals("own", call("audio", "speaker", "on", false).value);
  }

  @Test public void signingHashesTheCertificateHistory() throws Exception {
    // Two signing certificates: old first, then current.
    Signature old = new Signature(new byte[] {1, 2}), current = new Signature(new byte[] {3});
    SigningInfo si = Shadow.newInstanceOf(SigningInfo.class);
    ShadowSigningInfo shadow = Shadow.extract(si);
    shadow.setSignatures(new Signature[] {current});
    shadow.setPastSigningCertificates(new Signature[] {old, current});
    shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
        .signingInfo = si;
    List<?> certs = (List<?>) call("signing", "certs").value;
    // One hash per certificate in the history, in history order, so index 1 is the current one.
    assertEquals(2, certs.size());
    byte[] d = MessageDigest.getInstance("SHA-256").digest(new byte[] {3});
    // Each hash is SHA-256 written as 64 lowercase hex digits, zero-padded on the left.
    assertEquals(String.format("%064x", new java.math.BigInteger(1, d)), certs.get(1));
    assertTrue(call("signing", "sign").notImplemented);
  }

  @Test public void screenKeepsOnAndWakes() {
    call("screen", "set", "on", true);
    assertTrue((main.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    // Without on, the flag is cleared, so a missing value counts as off.
    call("screen", "set");
    assertEquals(0, main.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    call("screen", "awake", "on", true);
    // awake sets both show-when-locked and turn-screen-on.
    assertTrue(shadowOf(main).getShowWhenLocked());
    assertTrue(shadowOf(main).getTurnScreenOn());
    // Unknown methods answer not implemented here too.
    assertTrue(call("screen", "dim").notImplemented);
  }
}
