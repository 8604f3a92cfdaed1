/*
 * Runs the app's full start in one test. A game server session is opened first so that its URL can
 * go into the dxBall arguments. MainActivity is then set up and the call goes out on the
 * solbenex/game channel. The activity that MainActivity asked to start is built from that recorded
 * intent, and the main looper is stepped frame by frame before the decor view is drawn into a
 * bitmap. The server is stopped last.
 */
package com.solbenex.solbenex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gameserver.GameServer;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start under Robolectric (README): MainActivity comes up, the Dart side's dxBall call
 * opens BallActivity against the game server stand-in, and what it draws is saved as
 * target/dxball.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @Test public void start() throws Exception {
    GameServer server = new GameServer();
    server.open("demo", "demo-key", 100, 25, 5);
    // While the choreographer is paused, frame callbacks wait on the looper clock, so the idleFor
    // loop below decides how many frames BallActivity gets.
    ShadowChoreographer.setPaused(true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartExecutor.Answer answer = main.getFlutterEngine().getDartExecutor().invoke("solbenex/game",
        "dxBall", Map.of("sessionId", "demo", "key", "demo-key", "cost", 10, "lifeCost", 25,
            "balance", 100, "urls", List.of(server.url())));
    // The intent is the one MainActivity recorded as started, so the dxBall call must already have
    // started BallActivity by this line.
    Activity ball = Robolectric.buildActivity(Class.forName("com.solbenex.dxball.BallActivity")
        .asSubclass(Activity.class), shadowOf(main).getNextStartedActivity()).setup().get();
    // Thirty steps of 16 ms move the main looper clock 480 ms, which is about 30 frames at 60 Hz.
    for (int i = 0; i < 30; i++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    View view = ball.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(shot));
    // FileOutputStream creates no directories, so target must already exist under the working
    // directory.
    try (FileOutputStream out = new FileOutputStream("target/dxball.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("BallActivity drew " + shot.getWidth() + "x" + shot.getHeight()
        + " into target/dxball.png; the dxBall call is " + (answer.done ? "answered" : "pending"));
    server.stop();
  }
}
