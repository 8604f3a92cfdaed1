package com.solbenex.dxball;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

/**
 * Hosts GameView for one round opened by the game channel's dxBall call, and reports the round's
 * score and whether the player asked to play again.
 */
public final class BallActivity extends Activity {
  SolbenexSession session;
  SharedPreferences prefs;
  GameAudio audio;
  private GameView view;

  @Override protected void onCreate(Bundle state) {
    super.onCreate(state);
    Intent intent = getIntent();
    String[] urls = intent.getStringArrayExtra("urls");
    session = new SolbenexSession(intent.getStringExtra("sessionId"),
        intent.getStringExtra("key"), intent.getStringExtra("mode"),
        intent.getIntExtra("cost", 0), intent.getIntExtra("lifeCost", 0),
        intent.getIntExtra("unitMs", 0), intent.getIntExtra("balance", 0),
        intent.getBooleanExtra("free", false), urls == null ? new String[0] : urls);
    setTitle(intent.getStringExtra("name"));
    prefs = getSharedPreferences("dxball", MODE_PRIVATE);
    audio = new GameAudio();
    view = new GameView(this);
    setContentView(view);
  }

  @Override protected void onResume() {
    super.onResume();
    view.foreground();
  }

  @Override protected void onPause() {
    view.background();
    super.onPause();
  }

  @Override protected void onDestroy() {
    audio.release();
    super.onDestroy();
  }

  @SuppressWarnings("deprecation")
  @Override public void onBackPressed() {
    view.back();
  }

  private File saveFile() {
    return new File(getFilesDir(), "dxball.save");
  }

  /** The saved run, or null; a save that cannot be read is dropped with a toast. */
  GameEngine loadGame() {
    File file = saveFile();
    if (!file.exists()) return null;
    try {
      return GameEngine.restore(Files.readAllBytes(file.toPath()));
    } catch (Exception e) {
      file.delete();
      Toast.makeText(this, "Saved game could not load. Start a new game.",
          Toast.LENGTH_LONG).show();
      return null;
    }
  }

  /** Keeps a running or cleared board to continue later; any other state drops the save. */
  void saveGame(GameEngine engine) {
    try {
      if (engine.state == GameEngine.PLAY || engine.state == GameEngine.CLEAR)
        Files.write(saveFile().toPath(), engine.snapshot());
      else saveFile().delete();
    } catch (Exception ignored) {
    }
  }

  void done(boolean again) {
    setResult(RESULT_OK, new Intent().putExtra("score", session.best)
        .putExtra("again", again));
    finish();
  }

  void vibrate() {
    if (!prefs.getBoolean("haptics", true)) return;
    Vibrator v = getSystemService(Vibrator.class);
    if (v != null) v.vibrate(VibrationEffect.createOneShot(40,
        VibrationEffect.DEFAULT_AMPLITUDE));
  }
}
