/*
 * Plays DX Ball rounds end to end. open() invokes "dxBall" on the "solbenex/game" channel, takes
 * the intent MainActivity starts, builds BallActivity from it and finds its GameView. Touches are
 * given in a 720×1280 layout and scaled into the view. Time passes only through play(), which
 * steps the paused Choreographer one 16 ms vsync at a time. A local GameServer answers coin
 * requests, and settle() waits for them. Private GameView fields are read by reflection, and
 * finish() hands BallActivity's result back to MainActivity, which completes the pending channel
 * answer.
 */
package com.solbenex.dxball;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solbenex.solbenex.MainActivity;
import gameserver.GameServer;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The DX Ball round as the game channel opens it, played through touches on GameView. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  /**
   * A new GameServer is made for each test instance and stopped in stop() after every test.
   */
  private final GameServer server;
  private MainActivity main;
  private Intent started;
  private BallActivity ball;
  private GameView view;

  public GameTest() throws Exception {
    server = new GameServer();
    // GameView re-posts its frame callback every frame: frames run only as the clock moves.
    ShadowChoreographer.setPaused(true);
  }

  @After public void stop() {
    server.stop();
  }

  /**
   * Builds the channel arguments for session "s1", with urls pointing at the local server; only
   * mode and free vary between tests.
   */
  private Map<String, Object> args(String mode, boolean free) {
    Map<String, Object> a = new HashMap<>();
    a.put("sessionId", "s1");
    a.put("key", "k1");
    a.put("mode", mode);
    a.put("cost", 10);
    a.put("lifeCost", 25);
    a.put("unitMs", 60000);
    a.put("balance", 100);
    a.put("free", free);
    a.put("urls", Arrays.asList(server.url()));
    return a;
  }

  private DartExecutor.Answer open(Map<String, Object> args) {
    // Keeps an activity the test has already made, so saves and preferences written into it
    // beforehand are in place when the round opens.
    if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartExecutor.Answer a = main.getFlutterEngine().getDartExecutor()
        .invoke("solbenex/game", "dxBall", args);
    // The channel call starts BallActivity. The intent is kept both to build it and for finish()
    // to route its result.
    started = shadowOf(main).getNextStartedActivity();
    ball = Robolectric.buildActivity(BallActivity.class, started).setup().get();
    view = (GameView) ((ViewGroup) ball.findViewById(android.R.id.content)).getChildAt(0);
    play(50); // lays the view out
    return a;
  }

  private void touch(int action, float x, float y) {
    // Buttons are hit-tested against the last drawn frame.
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
        Bitmap.Config.ARGB_8888)));
    // A uniform scale fits 720×1280 inside the view, and the spare space is split evenly as
    // margins. In a 1080×2400 view, s is min(1.5, 1.875) = 1.5, the side margin is 0 and the top
    // margin 240, so (360, 813) lands at (540, 1459.5).
    float s = Math.min(view.getWidth() / 720f, view.getHeight() / 1280f);
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
        (view.getWidth() - 720 * s) / 2 + x * s, (view.getHeight() - 1280 * s) / 2 + y * s, 0));
  }

  private void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
  }

  /** Runs the frames of the given span, one vsync at a time. */
  private void play(int ms) {
    // Steps round up to whole frames: play(50) runs four frames (64 ms) and play(3000) runs 188.
    for (int t = 0; t < ms; t += 16) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
  }

  /** Runs posted work until the server's reply has come back to the main thread. */
  private void settle(int requests) throws Exception {
    // Waits up to 3 s for the server to receive the given number of requests, then 100 ms more for
    // the reply, before idling the main looper to run the callback it posted.
    for (int i = 0; i < 300 && server.received.size() < requests; i++) Thread.sleep(10);
    Thread.sleep(100);
    shadowOf(getMainLooper()).idle();
  }

  @SuppressWarnings("unchecked")
  private <T> T field(String name) throws Exception {
    java.lang.reflect.Field f = GameView.class.getDeclaredField(name);
    f.setAccessible(true);
    // The cast is unchecked, so a wrong type shows up only where the caller uses the value.
    return (T) f.get(view);
  }

  private DartExecutor.Answer finish(DartExecutor.Answer a) {
    // Delivers the result BallActivity set as if it had returned to MainActivity; after that the
    // channel answer must be done.
    shadowOf(main).receiveResult(started, shadowOf(ball).getResultCode(),
        shadowOf(ball).getResultIntent());
    assertTrue(a.done);
    return a;
  }

  @Test public void roundFromStartToFinish() throws Exception {
    DartExecutor.Answer a = open(args("perPlay", false));
    // The channel arguments must reach BallActivity as intent extras.
    assertEquals("k1", started.getStringExtra("key"));
    assertEquals(25, started.getIntExtra("lifeCost", 0));
    assertEquals(server.url(), started.getStringArrayExtra("urls")[0]);
    tap(360, 813); // START GAME
    GameEngine engine = field("engine");
    assertEquals(0, engine.level);
    touch(MotionEvent.ACTION_DOWN, 300, 900); // launches the ball
    touch(MotionEvent.ACTION_MOVE, 520, 900);
    assertFalse(engine.waiting());
    // The paddle target follows the move to within one unit after the layout scaling there and
    // back.
    assertEquals(520, engine.targetX, 1);
    play(3000);
    assertTrue(engine.score > 0);
    tap(643, 67); // pause
    assertTrue(this.<Boolean>field("paused"));
    tap(360, 641); // RESUME
    assertFalse(this.<Boolean>field("paused"));
    tap(643, 67);
    tap(360, 757); // SAVE & MENU
    // Screen 0 is the menu. CONTINUE then brings back screen 1 with the score that was saved.
    assertEquals(0, (int) field("screen"));
    int score = engine.score;
    tap(360, 813); // CONTINUE
    assertEquals(1, (int) field("screen"));
    assertEquals(score, ((GameEngine) field("engine")).score);
    ball.onBackPressed(); // pauses
    ball.onBackPressed(); // menu
    tap(74, 64); // close
    // Closing from the menu answers the channel with the score reached and again false.
    assertEquals(Map.of("score", score, "again", false), finish(a).value);
  }

  @Test public void boardsSettingsAndHelp() throws Exception {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Written before open(), which reuses this activity, so boards up to index 3 can be chosen
    // when the round starts.
    main.getSharedPreferences("dxball", 0).edit().putInt("unlocked", 3).commit();
    open(args("perPlay", false));
    tap(202, 1041); // BOARDS
    // Board buttons sit 108 apart from x 90. Index 4 is locked, so this tap leaves screen 2 in
    // place.
    tap(90 + 4 * 108, 249); // board 05 is locked
    assertEquals(2, (int) field("screen"));
    tap(90 + 3 * 108, 249); // board 04
    assertEquals(3, ((GameEngine) field("engine")).level);
    ball.onBackPressed(); // pauses
    ball.onBackPressed(); // menu
    tap(518, 1041); // SETTINGS
    tap(567, 557); // sound off
    tap(567, 801); // haptics off
    assertFalse(ball.prefs.getBoolean("sound", true));
    assertFalse(ball.prefs.getBoolean("haptics", true));
    // With haptics off in preferences, a direct vibrate() must not start the vibrator.
    ball.vibrate();
    assertFalse(shadowOf(ball.getSystemService(android.os.Vibrator.class)).isVibrating());
    ball.onBackPressed();
    tap(360, 1211); // HOW TO PLAY
    assertEquals(4, (int) field("screen"));
    tap(360, 1211); // GOT IT
    assertEquals(0, (int) field("screen"));
  }

  @Test public void musicPlaysWhileOnAndInTheForeground() {
    open(args("perPlay", false));
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, ball.audio.track.getPlayState());
    tap(518, 1041); // SETTINGS
    tap(567, 679); // music off
    assertFalse(ball.prefs.getBoolean("music", true));
    // Turning music off stops playback at once, and turning it on restarts it.
    assertNotEquals(AudioTrack.PLAYSTATE_PLAYING, ball.audio.track.getPlayState());
    tap(567, 679); // music on
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, ball.audio.track.getPlayState());
    // Leaving the foreground stops the track even with music on; onResume starts it again.
    ball.onPause(); // to the background
    assertNotEquals(AudioTrack.PLAYSTATE_PLAYING, ball.audio.track.getPlayState());
    ball.onResume();
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, ball.audio.track.getPlayState());
  }

  @Test public void secondCallSettlesThePendingOne() {
    DartExecutor.Answer first = open(args("perPlay", false));
    open(args("perPlay", false));
    // Opening again answers the earlier pending call with score 0 and again false.
    assertEquals(Map.of("score", 0, "again", false), first.value);
  }

  /** A save whose only ball is falling past the paddle on its last life: game over at once. */
  private void lastBallSave(Map<String, Object> args) throws Exception {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    GameEngine e = new GameEngine();
    // One life, and the only ball is detached at y 1250 falling at vy 900, so losing it ends the
    // game within play(200).
    e.lives = 1;
    GameEngine.Ball b = e.balls.get(0);
    b.attached = false;
    b.y = 1250;
    b.vy = 900;
    // The snapshot is written where the round looks for a save, before open() starts it.
    Files.write(new File(main.getFilesDir(), "dxball.save").toPath(), e.snapshot());
    open(args);
    tap(360, 813); // CONTINUE
    play(200);
    assertEquals(GameEngine.OVER, ((GameEngine) field("engine")).state);
  }

  @Test public void paidLifeRevivesOrAsksForCoins() throws Exception {
    server.open("s1", "k1", 30, 25, 5);
    lastBallSave(args("perPlay", false));
    tap(360, 641); // CONTINUE +1 LIFE
    // One request to the server must complete before the revived state is checked.
    settle(1);
    assertEquals(GameEngine.PLAY, ((GameEngine) field("engine")).state);
    // After the life is paid, the server holds 5 coins for the session.
    assertEquals(5, server.coins("s1"));
    ((GameEngine) field("engine")).balls.clear();
    play(100);
    tap(360, 641);
    settle(2);
    // The second paid life is refused, and GameView keeps the refusal text in its toast field.
    assertEquals("Not enough Gaming Coins — a life needs 25", field("toast"));
  }

  @Test public void playAgainOnPerPlayFinishes() throws Exception {
    lastBallSave(args("perPlay", false));
    // A second invoke while the first is pending settles the first, so the round's outcome reaches
    // this answer.
    DartExecutor.Answer a = main.getFlutterEngine().getDartExecutor()
        .invoke("solbenex/game", "dxBall", args("perPlay", false));
    tap(360, 757); // PLAY AGAIN
    // PLAY AGAIN on a per-play round finishes the activity and reports again true.
    assertTrue(ball.isFinishing());
    assertEquals(true, ((Map<?, ?>) finish(a).value).get("again"));
  }

  @Test public void timedSessionTicksUntilCoinsEnd() throws Exception {
    server.open("s1", "k1", 5, 25, 5);
    DartExecutor.Answer a = open(args("timed", false));
    tap(360, 813);
    // One 30.1 s span brings the first server request, and the round is still not blocked after
    // it.
    play(30_100);
    settle(1);
    assertFalse(this.<Boolean>field("blocked"));
    play(30_100);
    settle(2);
    // The second request is a tick, and after its reply the round is blocked.
    assertEquals("tick", server.received.get(1).getString("action"));
    assertTrue(this.<Boolean>field("blocked"));
    tap(360, 641); // FINISH on GAMING COINS FINISHED
    assertEquals(false, ((Map<?, ?>) finish(a).value).get("again"));
  }

  @Test public void savedRunComesBackAndACorruptOneToasts() throws Exception {
    open(args("perPlay", false));
    tap(360, 813);
    touch(MotionEvent.ACTION_DOWN, 300, 900);
    play(2000);
    // Going back from play pauses the round, and pausing writes the save that the next open()
    // reads.
    ball.onBackPressed(); // pause saves
    int score = ((GameEngine) field("engine")).score;
    ball.finish();
    open(args("perPlay", false));
    // On the next open, the save is loaded into the saved field with the same score.
    assertEquals(score, ((GameEngine) field("saved")).score);
    // Three bytes that are no valid snapshot must be rejected with a toast and leave no saved run.
    Files.write(new File(main.getFilesDir(), "dxball.save").toPath(), new byte[] {1, 2, 3});
    open(args("perPlay", false));
    assertEquals("Saved game could not load. Start a new game.", ShadowToast.getTextOfLatestToast());
    assertNull(field("saved"));
  }
}
