/*
 * Runs the whole game screen as one custom view: it draws the menu, board picker, settings, help
 * and play field on a fixed 720×1280 virtual canvas, turns touches into paddle moves or numbered
 * button actions, and drives a frame loop through the Choreographer. Each frame advances the
 * engine in fixed 1/120 s steps, moves particles and floating labels, then invalidates so onDraw
 * repaints. The engine reports gameplay events back through its listener, which start effects and
 * sounds and store progress. Progress goes to activity preferences and the saved-game slot through
 * persist(). Timed sessions send a heartbeat to the session every 30 s, and a game-over continue
 * can be bought through the session.
 */
package com.solbenex.dxball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts both as the frame callback that keeps the loop running and as the engine listener that
 * receives break, hit, clear and over events.
 */
final class GameView extends View implements Choreographer.FrameCallback,
                                             GameEngine.Listener {
  /**
   * Values for screen. onDraw picks which page to draw from it, and touch handling only steers the
   * paddle when it equals GAME.
   */
  private static final int MENU = 0, GAME = 1, BOARDS = 2, SETTINGS = 3,
                           HELP = 4;
  private static final int PINK = 0xFFFF47C8, CYAN = 0xFF45E3FF,
                           WHITE = 0xFFF7F4FF, BG = 0xFF090818,
                           MUTED = 0xFF9B9DBB;
  private final BallActivity activity;
  private final SolbenexSession session;
  private GameEngine engine = new GameEngine();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final RectF rect = new RectF();
  private final Typeface bold = Typeface.create("sans-serif", Typeface.BOLD);
  private final Typeface regular = Typeface.create("sans-serif", Typeface.NORMAL);
  /**
   * Base brick colors. Both a brick's color field and the value of a break event index this array,
   * so it and faces must keep six entries in the same order.
   */
  private final int[] colors = {0xFFED46BC, 0xFF40D7EE, 0xFFA476FF,
      0xFFFFA34D, 0xFF67DDB4, 0xFFEF5F7F};
  /**
   * One gradient paint per brick color. The gradient spans y 0..34 because brick() translates the
   * canvas to each brick's top-left corner before drawing.
   */
  private final Paint[] faces = new Paint[6];
  /**
   * Rebuilt during every onDraw, so the hit targets that onTouchEvent checks are always the
   * buttons of the last drawn frame.
   */
  private final ArrayList<Button> buttons = new ArrayList<>();
  private final ArrayList<Particle> particles = new ArrayList<>();
  private final ArrayList<Label> labels = new ArrayList<>();
  /**
   * Fixed seed, so the star layout is the same on every launch. The same generator also feeds
   * screen shake and particle bursts.
   */
  private final Random random = new Random(17);
  /**
   * Sixty triples: x fraction, y fraction, and a depth fraction that sets each star's drift speed,
   * alpha and radius.
   */
  private final float[] stars = new float[60 * 3];

  private int unlocked;
  private int best;
  /**
   * quality runs 0..2 and sets trail length, glow, particle counts and the particle cap.
   */
  private int screen = MENU, quality = 2;
  private boolean paused;
  private boolean sound;
  private boolean music;
  private boolean haptics;
  private boolean active;
  /**
   * Set once the session reports the game has ended. It freezes play, blocks touch steering, and
   * stops begin() from starting another run.
   */
  private boolean blocked;
  /**
   * True while a buy-life request is waiting for its reply. It stops a second request and swaps
   * the continue label for a waiting text.
   */
  private boolean busy;
  private int netFails;
  /**
   * Timestamp of the previous frame in nanoseconds. Zero means the next frame uses dt 0, so a
   * resume never replays the time spent away.
   */
  private long last;
  /**
   * accumulator holds simulation time not yet stepped. tickTime and saveTime count toward the 30 s
   * heartbeat and the 8 s autosave.
   */
  private float elapsed, accumulator, shake, toastTime, tickTime, saveTime;
  /**
   * Uniform scale and letterbox offsets that map the 720×1280 virtual canvas onto the real view,
   * set in onSizeChanged.
   */
  private float scale = 1, ox, oy;
  private String toast = "";
  /**
   * Engine offered by the menu's CONTINUE button. Null hides that button and shows START GAME
   * instead.
   */
  private GameEngine saved;
  private Bitmap logo;
  private Shader background, halo;
  private float downX, downY;

  GameView(BallActivity activity) {
    super(activity);
    this.activity = activity;
    session = activity.session;
    setFocusable(true);
    setKeepScreenOn(true);
    setContentDescription(
        "Dx Solbenex Ball. Drag to move the paddle and tap to launch. Pause is at the top right.");
    // Stored progress and options, with defaults for a first run: board 0 unlocked, best 0, top
    // quality, and sound, music and haptics on.
    unlocked = activity.prefs.getInt("unlocked", 0);
    best = activity.prefs.getInt("best", 0);
    quality = activity.prefs.getInt("quality", 2);
    sound = activity.prefs.getBoolean("sound", true);
    music = activity.prefs.getBoolean("music", true);
    haptics = activity.prefs.getBoolean("haptics", true);
    saved = activity.loadGame();
    engine.listener = this;
    // A logo that fails to load leaves logo null, and every place that draws it checks for null
    // first.
    try (InputStream in = activity.getAssets().open("dxball/logo.webp")) {
      logo = BitmapFactory.decodeStream(in);
    } catch (Exception ignored) {
    }
    for (int i = 0; i < stars.length; i++) stars[i] = random.nextFloat();
    for (int i = 0; i < 6; i++) {
      faces[i] = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      // Each face goes from a lighter tint through the base color to a darker shade, top to
      // bottom.
      faces[i].setShader(new LinearGradient(0, 0, 0, 34,
          new int[] {lighten(colors[i]), colors[i], darken(colors[i])},
          new float[] {0, .45f, 1}, Shader.TileMode.CLAMP));
    }
    // Both shaders use virtual-canvas coordinates, so they are built once and scaled with the
    // canvas.
    background = new LinearGradient(0, 0, 720, 1280,
        new int[] {0xFF11152E, BG, 0xFF1C0B26}, new float[] {0, .6f, 1},
        Shader.TileMode.CLAMP);
    halo = new RadialGradient(360, 360, 500,
        new int[] {0x252ACEFF, 0x101572AD, 0},
        null, Shader.TileMode.CLAMP);
    // Pushes the stored sound and music options to the audio player before anything plays.
    activity.audio.options(sound, music);
  }

  /**
   * Starts a fresh run at a zero-based board. The new engine needs its listener attached again, or
   * no events reach this view. Stale timers and effects are cleared, and persist() runs at once so
   * the saved slot points to the new run.
   */
  private void begin(int level) {
    if (blocked) return;
    engine = new GameEngine();
    engine.listener = this;
    engine.start(level);
    screen = GAME;
    paused = false;
    saveTime = 0;
    accumulator = 0;
    particles.clear();
    labels.clear();
    persist();
  }

  /**
   * Back on a running, unpaused game only pauses it. A second back saves and returns to the menu.
   * Back on the menu reports the score and closes with done(false), and on any other page it
   * returns to the menu.
   */
  void back() {
    if (screen == GAME) {
      if (engine.state == GameEngine.PLAY && !paused) {
        paused = true;
        persist();
        return;
      }
      persist();
      screen = MENU;
      paused = false;
      return;
    }
    if (screen == MENU) {
      session.score(engine.score);
      activity.done(false);
    } else {screen = MENU;
    }
  }

  /**
   * Stops the frame loop, pauses a live game and saves before the app goes to the background.
   * Resetting last makes the first frame after a return use dt 0.
   */
  void background() {
    active = false;
    Choreographer.getInstance().removeFrameCallback(this);
    if (screen == GAME && engine.state == GameEngine.PLAY) paused = true;
    persist();
    activity.audio.pause();
    last = 0;
  }

  /**
   * The active guard stops a second frame callback from being posted, which would step the game
   * twice per vsync.
   */
  void foreground() {
    if (active) return;
    active = true;
    last = 0;
    activity.audio.resume();
    Choreographer.getInstance().postFrameCallback(this);
  }

  /**
   * One pass of the game loop. The order is: simulate while the game is running, advance cosmetic
   * effects even on menus, then invalidate and post the next frame.
   */
  @Override public void doFrame(long now) {
    if (!active) return;
    // dt is capped at 0.06 s, so a 200 ms stall simulates only 0.06 s and balls cannot jump
    // through bricks.
    float dt = last == 0 ? 0 : Math.min(0.06f, (now - last) / 1_000_000_000f);
    last = now;
    elapsed += dt;
    if (screen == GAME && !paused && !blocked &&
        engine.state == GameEngine.PLAY) {
      // The heartbeat clock only runs during live play, so pauses and menus do not count toward
      // the 30 s interval.
      if (session.timed() && (tickTime += dt) >= 30) {
        tickTime = 0;
        tick();
      }
      accumulator += dt;
      int guard = 0;
      // Fixed 1/120 s steps keep the physics the same at any refresh rate. With the 0.06 s cap, a
      // worst frame needs about 7 steps (0.06×120 = 7.2), so the guard of 8 steps only bounds
      // leftover build-up.
      while (accumulator >= 1f / 120f && guard++ < 8) {
        engine.update(1f / 120f);
        accumulator -= 1f / 120f;
      }
      // Autosaves after about 8 s of active play.
      if ((saveTime += dt) > 8) {
        saveTime = 0;
        persist();
      }
    } else accumulator = 0;
    // Iterates backwards so removing an expired particle does not skip the next one. Particles
    // fall with a gravity of 260 units/s².
    for (int i = particles.size() - 1; i >= 0; i--) {
      Particle p = particles.get(i);
      if ((p.time -= dt) <= 0) {
        particles.remove(i);
        continue;
      }
      p.x += p.vx * dt;
      p.y += p.vy * dt;
      p.vy += 260 * dt;
    }
    // Floating labels rise 35 units per second and are removed when their time runs out.
    for (int i = labels.size() - 1; i >= 0; i--) {
      Label l = labels.get(i);
      if ((l.time -= dt) <= 0) labels.remove(i);
      l.y -= 35 * dt;
    }
    // Shake decays 25 units per second, so the value 10 set on a lost ball fades in 0.4 s.
    shake = Math.max(0, shake - 25 * dt);
    toastTime = Math.max(0, toastTime - dt);
    // The next frame is posted after invalidate, which keeps the loop going until background()
    // clears active.
    invalidate();
    Choreographer.getInstance().postFrameCallback(this);
  }

  @Override public void onSizeChanged(int width, int height, int oldW,
      int oldH) {
    // Fits 720×1280 inside the view and centers it. Example: a 1080×2400 view gives scale min(1.5,
    // 1.875) = 1.5, ox 0 and oy (2400−1920)/2 = 240.
    scale = Math.min(width / 720f, height / 1280f);
    ox = (width - 720f * scale) / 2;
    oy = (height - 1280f * scale) / 2;
  }

  /**
   * Draws everything in virtual coordinates under one translate and scale. Page-drawing methods
   * register buttons as a side effect, which is why the list is cleared first.
   */
  @Override protected void onDraw(Canvas canvas) {
    canvas.drawColor(BG);
    canvas.save();
    canvas.translate(ox, oy);
    canvas.scale(scale, scale);
    buttons.clear();
    paint.setShader(background);
    canvas.drawRect(0, 0, 720, 1280, paint);
    paint.setShader(halo);
    // The cyan halo only covers the upper 1000 units, behind the logo and the board.
    canvas.drawRect(0, 0, 720, 1000, paint);
    paint.setShader(null);
    stars(canvas);
    if (screen == MENU) menu(canvas);
    else if (screen == GAME) game(canvas);
    else if (screen == BOARDS) boards(canvas);
    else if (screen == SETTINGS) settings(canvas);
    else help(canvas);
    // The toast is drawn after the page, so it sits on top of overlays for the 3 s set by say().
    if (toastTime > 0) {
      panel(canvas, 60, 1175, 600, 58, 0xF0222540, 22);
      write(canvas, toast, 360, 1213, 24, WHITE, true, Paint.Align.CENTER);
    }
    canvas.restore();
  }

  /**
   * Draws the drifting star field and a faint background grid.
   */
  private void stars(Canvas c) {
    paint.setColor(0xFF8590C7);
    for (int i = 0; i < 60; i++) {
      float x = stars[i * 3] * 720;
      // Each star falls 8 to 16 units per second depending on depth and wraps at 1280. Example: y
      // fraction .5 with depth 0 at 100 s gives (640+800) % 1280 = 160.
      float y = (stars[i * 3 + 1] * 1280 + elapsed * (8 + stars[i * 3 + 2] * 8)) % 1280;
      paint.setAlpha((int) (35 + stars[i * 3 + 2] * 50));
      c.drawCircle(x, y, 1 + stars[i * 3 + 2] * 1.5f, paint);
    }
    paint.setAlpha(255);
    stroke.setColor(0x0A7EC7FA);
    stroke.setStrokeWidth(1);
    // Grid lines every 56 units between the side walls, from the header line down to the bottom
    // edge.
    for (int i = 24; i < 720; i += 56) c.drawLine(i, 145, i, 1190, stroke);
    for (int i = 165; i < 1200; i += 56) c.drawLine(24, i, 696, i, stroke);
  }

  /**
   * Action codes here: 10 continue, 11 new game, 12 boards, 13 settings, 14 help, 60 exit.
   */
  private void menu(Canvas c) {
    write(c, "SOLBENEX ARCADE", 360, 85, 22, CYAN, true, Paint.Align.CENTER);
    // The logo bobs ±8 units on a sine of elapsed time.
    float bob = (float) Math.sin(elapsed * .9) * 8;
    glow(c, 360, 338, 165, 0x353BD9FF);
    glow(c, 400, 365, 190, 0x22FF3DA9);
    if (logo != null) {
      rect.set(167, 150 + bob, 553, 536 + bob);
      c.drawBitmap(logo, null, rect, paint);
    }
    write(c, "DX SOLBENEX BALL", 360, 605, 57, WHITE, true, Paint.Align.CENTER);
    write(c, "THE NEON BRICK BREAKER", 360, 650, 21, MUTED, true,
        Paint.Align.CENTER);
    write(c, "BEST  " + format(best), 360, 703, 22, CYAN, true,
        Paint.Align.CENTER);
    if (saved != null) {
      // Board numbers are zero-based in the engine, so one is added for display. two() pads them
      // to two digits.
      button(c, 56, 764, 608, 98, "CONTINUE  •  BOARD " + two(saved.level + 1),
          10, true);
      button(c, 56, 884, 608, 80, "NEW GAME", 11, false);
    } else {
      button(c, 56, 764, 608, 98, "START GAME", 11, true);
      write(c, "Drag to move  •  Tap to launch", 360, 913, 24, MUTED, false,
          Paint.Align.CENTER);
    }
    button(c, 56, 997, 292, 88, "BOARDS", 12, false);
    button(c, 372, 997, 292, 88, "SETTINGS", 13, false);
    // Longer session price strings get a smaller font so they fit the width.
    write(c, session.price(), 360, 1146,
        session.price().length() > 40 ? 16 : 19, MUTED, true,
        Paint.Align.CENTER);
    button(c, 24, 24, 100, 80, "✕", 60, false);
    button(c, 240, 1180, 240, 62, "HOW TO PLAY", 14, false);
  }

  /**
   * Board picker: six columns, one button per unlocked board with action 100 plus its index, and a
   * dotted locked tile for the rest.
   */
  private void boards(Canvas c) {
    heading(c, "CHOOSE YOUR BOARD",
        "Clear boards to unlock the next challenge");
    for (int i = 0; i < GameEngine.LEVELS; i++) {
      // Example: i = 13 lands in column 1, row 2, at x 42+108 = 150 and y 213+176 = 389.
      float x = 42 + i % 6 * 108, y = 213 + i / 6 * 88;
      // unlocked is the highest unlocked zero-based index, so that board and all lower ones are
      // playable, and the highest one is drawn as the primary button.
      if (i <= unlocked) {
        button(c, x, y, 96, 72, two(i + 1), 100 + i, i == unlocked);
      } else {
        panel(c, x, y, 96, 72, 0x551B1B32, 14);
        write(c, "·", x + 48, y + 45, 29, 0xFF56556F, true, Paint.Align.CENTER);
      }
    }
    write(c, unlocked + 1 + " / 60 BOARDS UNLOCKED", 360, 1159, 23, CYAN,
        true, Paint.Align.CENTER);
  }

  /**
   * Static help page. Its back arrow and GOT IT button both use action 30, which returns to the
   * menu.
   */
  private void help(Canvas c) {
    heading(c, "HOW TO PLAY", "A familiar challenge, built fresh for touch");
    write(c, "01", 56, 242, 40, CYAN, true, Paint.Align.LEFT);
    write(c, "DRAG TO MOVE", 133, 238, 28, WHITE, true, Paint.Align.LEFT);
    write(c, "Slide a finger anywhere below the header.", 133, 279, 22, MUTED,
        false, Paint.Align.LEFT);
    write(c, "02", 56, 367, 40, PINK, true, Paint.Align.LEFT);
    write(c, "TAP TO LAUNCH", 133, 363, 28, WHITE, true, Paint.Align.LEFT);
    write(c, "Catch the ball. Clear every brick to advance.", 133, 404, 22,
        MUTED, false, Paint.Align.LEFT);
    write(c, "03", 56, 492, 40, CYAN, true, Paint.Align.LEFT);
    write(c, "CATCH POWER-UPS", 133, 488, 28, WHITE, true, Paint.Align.LEFT);
    write(c, "Blue is helpful. Red narrows your paddle.", 133, 529, 22, MUTED,
        false, Paint.Align.LEFT);
    // Both arrays are in the same order as the power type ids that drop() uses to pick its icon,
    // which is why the index can be compared with GameEngine.NARROW.
    String[] icons = {"W", "M", "S", "L", "F", "+1", "G", "NET", "N", "B"},
        names = {"Wide paddle", "Multiball", "Slow motion", "Auto laser",
            "Fireball", "Extra life", "Sticky paddle", "Safety net",
            "Narrow paddle", "Big ball"};
    for (int i = 0; i < 10; i++) {
      // Two columns 316 units apart, rows 85 units apart.
      float x = 56 + i % 2 * 316, y = 613 + i / 2 * 85;
      panel(c, x, y, 55, 55, 0xFF20203B, 12);
      // Icons longer than two characters use a smaller size. The NARROW entry is drawn red.
      write(c, icons[i], x + 27.5f, y + 35, icons[i].length() > 2 ? 16 : 24,
          i == GameEngine.NARROW ? 0xFFFF687D : CYAN, true, Paint.Align.CENTER);
      write(c, names[i], x + 73, y + 35, 22, WHITE, false, Paint.Align.LEFT);
    }
    write(c, "Pause or close the app to save your run.", 360, 1134, 23, MUTED,
        false, Paint.Align.CENTER);
    button(c, 56, 1170, 608, 82, "GOT IT", 30, true);
  }

  /**
   * Draws the HUD, the play field and, at the end, any modal overlay for the current engine state.
   */
  private void game(Canvas c) {
    if (logo != null) {
      rect.set(27, 31, 92, 96);
      c.drawBitmap(logo, null, rect, paint);
    }
    write(c, "DX SOLBENEX BALL", 108, 53, 20, CYAN, true, Paint.Align.LEFT);
    write(c, format(engine.score), 108, 93, 36, WHITE, true, Paint.Align.LEFT);
    write(c, session.price(), 108, 124,
        session.price().length() > 40 ? 13 : 15, MUTED, true, Paint.Align.LEFT);
    write(c, "BOARD " + two(engine.level + 1) + " / 60", 438, 54, 20, MUTED,
        true, Paint.Align.CENTER);
    // One pink dot per remaining life, 18 units apart.
    for (int i = 0; i < engine.lives; i++) {
      paint.setColor(PINK);
      c.drawCircle(397 + i * 18, 86, 5, paint);
    }
    button(c, 592, 25, 102, 84, "Ⅱ", 20, false);
    // Shake shifts only the play field, by a random offset within ±shake/2 on each axis. The HUD
    // drawn before and the overlay drawn after restore stay still.
    float sx = shake > 0 ? (random.nextFloat() - .5f) * shake : 0,
        sy = shake > 0 ? (random.nextFloat() - .5f) * shake : 0;
    c.save();
    c.translate(sx, sy);
    stroke.setColor(0x555AA4FF);
    stroke.setStrokeWidth(2);
    c.drawLine(24, 150, 24, 1180, stroke);
    c.drawLine(696, 150, 696, 1180, stroke);
    c.drawLine(24, 150, 696, 150, stroke);
    // Bricks with no hit points left are skipped rather than drawn.
    for (GameEngine.Brick b : engine.bricks) if (b.hp > 0) brick(c, b);
    for (GameEngine.Drop d : engine.drops) drop(c, d);
    for (GameEngine.Shot s : engine.shots) {
      paint.setColor(PINK);
      rect.set(s.x - 3, s.y - 20, s.x + 3, s.y + 4);
      c.drawRoundRect(rect, 3, 3, paint);
      glow(c, s.x, s.y, 13, 0x88FF59D4);
    }
    // The paddle is a fixed 20-unit bar at y 1100..1120, centered on paddleX, with the current
    // width from the engine.
    float pw = engine.paddleWidth();
    glow(c, engine.paddleX, 1112, pw / 2 + 15, 0x1848EDFF);
    rect.set(engine.paddleX - pw / 2, 1100, engine.paddleX + pw / 2, 1120);
    paint.setAlpha(255);
    paint.setShader(new LinearGradient(0, 1100, 0, 1120,
        new int[] {0xFFD8FFFF, CYAN, 0xFF1888CE}, null,
        Shader.TileMode.CLAMP));
    c.drawRoundRect(rect, 10, 10, paint);
    paint.setShader(null);
    stroke.setColor(0xFFECFFFF);
    stroke.setStrokeWidth(2);
    c.drawLine(engine.paddleX - pw / 2 + 14, 1103,
        engine.paddleX + pw / 2 - 14, 1103, stroke);
    // Laser turrets are drawn as pink posts at both paddle ends while the laser power lasts.
    if (engine.laser > 0) {
      panel(c, engine.paddleX - pw / 2, 1090, 12, 28, PINK, 4);
      panel(c, engine.paddleX + pw / 2 - 12, 1090, 12, 28, PINK, 4);
    }
    // The safety net is drawn as a line below the paddle, with its remaining count.
    if (engine.shield > 0) {
      stroke.setColor(0x9967E5FA);
      stroke.setStrokeWidth(3);
      c.drawLine(24, 1210, 696, 1210, stroke);
      write(c, "SAFETY NET  ×" + engine.shield, 360, 1240, 18, CYAN, true,
          Paint.Align.CENTER);
    }
    for (GameEngine.Ball b : engine.balls) ball(c, b);
    particles(c);
    // Labels stay fully opaque until their last second, then fade with the time left.
    for (Label l : labels)
      write(c, l.value, l.x, l.y, 24, alpha(l.color,
              Math.min(1, l.time)), true, Paint.Align.CENTER);
    // The combo counter only shows from a chain of three while the engine's combo timer runs.
    if (engine.combo >= 3 && engine.comboTime > 0)
      write(c, "COMBO ×" + engine.combo, 360, 718, 26, PINK, true,
          Paint.Align.CENTER);
    if (engine.waiting() && engine.state == GameEngine.PLAY && !paused) {
      write(c, "TAP TO LAUNCH", 360, 884, 30, WHITE, true, Paint.Align.CENTER);
      write(c, "Drag anywhere to move your paddle", 360, 925, 23, MUTED,
          false, Paint.Align.CENTER);
    }
    powers(c);
    c.restore();
    // Overlay priority: the ended-session lock first, then pause, board clear, game over and
    // finally victory. Codes 50 to 52 are continue, play again and finish.
    if (blocked)
      overlay(c, "GAMING COINS FINISHED",
          "Add Gaming Coins in Solbenex to keep playing", new String[] {"FINISH"},
          new int[] {52});
    else if (paused && engine.state == GameEngine.PLAY)
      overlay(c, "PAUSED", "Your run is saved", new String[] {"RESUME",
            "SAVE & MENU"}, new int[] {21, 22});
    else if (engine.state == GameEngine.CLEAR)
      overlay(c, "BOARD CLEAR!", "Board " + two(engine.level + 1)
              + " complete  •  " + format(engine.score) + " points",
          new String[] {"NEXT BOARD", "SAVE & MENU"}, new int[] {23, 22});
    else if (engine.state == GameEngine.OVER) {
      String score = "Score " + format(engine.score) + "  •  Best " +
          format(Math.max(best, engine.score));
      // When the session allows lives, a paid or free continue is offered first. While busy its
      // label changes, though tapping it still calls buyLife, which returns early.
      if (session.livesOn())
        overlay(c, "GAME OVER", score, new String[] {
                busy ? "PLEASE WAIT…" : lifeLabel(), againLabel(), "FINISH"},
            new int[] {50, 51, 52});
      else
        overlay(c, "GAME OVER", score, new String[] {againLabel(), "FINISH"},
            new int[] {51, 52});
    } else if (engine.state == GameEngine.WON)
      overlay(c, "SOLBENEX CHAMPION!",
          "All 60 boards cleared  •  " + format(engine.score),
          new String[] {againLabel(), "FINISH"}, new int[] {51, 52});
  }

  /**
   * Draws one brick in its own coordinates: a gradient face, a thin white outline, a glossy top
   * strip, then a star for kind 1 or one dot per remaining hit point on bricks with more than one.
   */
  private void brick(Canvas c, GameEngine.Brick b) {
    c.save();
    c.translate(b.x, b.y);
    rect.set(0, 0, b.w, b.h);
    c.drawRoundRect(rect, 7, 7, faces[b.color]);
    // stroke is shared, so its style is switched to STROKE only for the outline and set back to
    // FILL for later users.
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setColor(alpha(WHITE, .52f));
    stroke.setStrokeWidth(1);
    c.drawRoundRect(rect, 7, 7, stroke);
    stroke.setStyle(Paint.Style.FILL);
    paint.setColor(0x44FFFFFF);
    rect.set(5, 3, b.w - 5, 7);
    c.drawRoundRect(rect, 3, 3, paint);
    if (b.kind == 1) write(c, "✦", b.w / 2, 25, 25, WHITE, true,
        Paint.Align.CENTER);
    else if (b.maxHp > 1)
      for (int i = 0; i < b.hp; i++) {
        paint.setColor(0xDDFFFFFF);
        // The dots are centered on the brick. Example: hp 3 gives offsets (i−1)×10, that is −10, 0
        // and +10.
        c.drawCircle(b.w / 2 + (i - (b.hp - 1) / 2f) * 10, b.h / 2 + 3, 2.8f,
            paint);
      }
    c.restore();
  }

  /**
   * Draws a ball with a fading trail read from its ring buffer of past positions. Higher quality
   * draws more trail points and a glow.
   */
  private void ball(Canvas c, GameEngine.Ball b) {
    int color = engine.fire > 0 ? 0xFFFFB561 : CYAN;
    int n = quality == 0 ? 4 : quality == 1 ? 8 : 12;
    if (!b.attached) for (int i = n - 1; i >= 1; i--) {
        // Adding the buffer length before the modulo keeps the index non-negative when trail is
        // smaller than i.
        int at = (b.trail - i + b.tx.length) % b.tx.length;
        // Older points are drawn first and fainter and smaller. Example with n 8 and i 4: alpha
        // .25×.5 = .125, radius r×(1−4/10) = .6r.
        paint.setColor(alpha(color, .25f * (1 - i / (float) n)));
        c.drawCircle(b.tx[at], b.ty[at], b.r * (1 - i / (float) (n + 2)),
            paint);
      }
    if (quality > 0) glow(c, b.x, b.y, b.r * 3, alpha(color, .22f));
    paint.setColor(WHITE);
    c.drawCircle(b.x, b.y, b.r, paint);
    paint.setColor(0xFFFFFFFF);
    c.drawCircle(b.x - b.r * .3f, b.y - b.r * .3f, b.r * .36f, paint);
  }

  /**
   * Draws a falling power-up capsule with a colored outline and its icon.
   */
  private void drop(Canvas c, GameEngine.Drop d) {
    // NARROW is red and GRAB (sticky) is purple, matching the help screen's colors.
    int color = d.type == GameEngine.NARROW ? 0xFFFF687D
        : d.type == GameEngine.GRAB ? 0xFFB7A1F2 : CYAN;
    panel(c, d.x - 22, d.y - 19, 44, 38, 0xFF151D3A, 10);
    stroke.setColor(color);
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setStrokeWidth(2);
    rect.set(d.x - 22, d.y - 19, d.x + 22, d.y + 19);
    c.drawRoundRect(rect, 10, 10, stroke);
    stroke.setStyle(Paint.Style.FILL);
    // Same order as the help screen's icons, except the safety net shows a bar glyph.
    String[] icons = {"W", "M", "S", "L", "F", "+1", "G", "▰", "N", "B"};
    write(c, icons[d.type], d.x, d.y + 8, 22, color, true, Paint.Align.CENTER);
  }

  /**
   * Dims the field below the header and draws a centered panel with a title, a line of text and
   * stacked buttons. The first button is taller and primary.
   */
  private void overlay(Canvas c, String title, String line, String[] labels,
                       int[] actions) {
    paint.setColor(0xD0080719);
    c.drawRect(0, 135, 720, 1280, paint);
    float height = 200;
    // The panel grows with the number of buttons. Example: two buttons give 200+122+110 = 432, so
    // it spans y 407..839, while the buttons start at 592.
    for (int i = 0; i < labels.length; i++) height +=
        (i == 0 ? 98 : 86) + 24;
    panel(c, 42, 407, 636, height, 0xF0201738, 30);
    write(c, title, 360, 491, title.length() > 14 ? 34 : 43, WHITE, true,
        Paint.Align.CENTER);
    write(c, line, 360, 541, line.length() > 42 ? 19 : 22, MUTED, false,
        Paint.Align.CENTER);
    float y = 592;
    for (int i = 0; i < labels.length; i++) {
      float h = i == 0 ? 98 : 86;
      button(c, 84, y, 552, h, labels[i], actions[i], i == 0);
      y += h + 24;
    }
  }

  /**
   * Settings: quality buttons use actions 40 to 42, and the sound, music and haptics toggles use
   * 43 to 45.
   */
  private void settings(Canvas c) {
    heading(c, "SETTINGS", "Made for a comfortable arcade session");
    write(c, "VISUAL DETAIL", 56, 247, 21, MUTED, true, Paint.Align.LEFT);
    String[] names = {"HD", "HD+", "FHD"};
    for (int i = 0; i < 3; i++)
      button(c, 56 + i * 208, 276, 192, 90, names[i], 40 + i, quality == i);
    write(c, "Crisp graphics scale to your screen", 360, 411, 21, MUTED, false,
        Paint.Align.CENTER);
    option(c, 510, "SOUND EFFECTS", sound, 43);
    option(c, 632, "MUSIC", music, 44);
    option(c, 754, "HAPTICS", haptics, 45);
    button(c, 56, 948, 608, 90, "HOW TO PLAY", 14, false);
    write(c, "Dx Solbenex Ball  •  1.0", 360, 1139, 24, CYAN, true,
        Paint.Align.CENTER);
    write(c, "Boards and best score stay on this device.", 360, 1187, 21,
        MUTED, false, Paint.Align.CENTER);
  }

  /**
   * One settings row: a label panel with an ON/OFF button that is primary while the option is on.
   */
  private void option(Canvas c, float y, String label, boolean on,
                      int action) {
    panel(c, 56, y, 608, 94, 0xAA1D1B34, 18);
    write(c, label, 82, y + 58, 24, WHITE, true, Paint.Align.LEFT);
    button(c, 488, y + 12, 158, 70, on ? "ON" : "OFF", action, on);
  }

  /**
   * Page header whose back arrow uses action 30, which button() draws with a larger glyph.
   */
  private void heading(Canvas c, String title, String subtitle) {
    button(c, 24, 24, 100, 80, "‹", 30, false);
    write(c, title, 360, 89, 37, WHITE, true, Paint.Align.CENTER);
    write(c, subtitle, 360, 146, 21, MUTED, false, Paint.Align.CENTER);
  }

  /**
   * Draws a button and registers its box for hit testing, so a button only exists for touches if
   * it was drawn in the last frame. Labels over 23 characters use a smaller font.
   */
  private void button(Canvas c, float x, float y, float w, float h,
                      String label, int action, boolean primary) {
    Button b = new Button(x, y, w, h, label, action, primary);
    buttons.add(b);
    panel(c, x, y, w, h, primary ? 0xFFE044B1 : 0xC01C203B, 18);
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setStrokeWidth(1.4f);
    stroke.setColor(primary ? 0xFFFA83D1 : 0x555580B6);
    c.drawRoundRect(b.box, 18, 18, stroke);
    stroke.setStyle(Paint.Style.FILL);
    write(c, label, x + w / 2, y + h / 2 + 10, action == 30 ? 42 :
        label.length() > 23 ? 23 : 28, WHITE, true, Paint.Align.CENTER);
  }

  private void glow(Canvas c, float x, float y, float r, int color) {
    if (quality == 0) return;
    // Fades from the color to the same RGB at zero alpha. Math.max keeps the radius positive,
    // because RadialGradient rejects a radius of zero or less.
    paint.setShader(new RadialGradient(x, y, Math.max(1, r), new int[] {color,
        color & 0xFFFFFF}, null, Shader.TileMode.CLAMP));
    c.drawCircle(x, y, r, paint);
    paint.setShader(null);
  }

  /**
   * Clears any shader left on paint so the solid color is used.
   */
  private void panel(Canvas c, float x, float y, float w, float h, int color,
                     float radius) {
    paint.setColor(color);
    paint.setShader(null);
    rect.set(x, y, x + w, y + h);
    c.drawRoundRect(rect, radius, radius, paint);
  }

  private void write(Canvas c, String value, float x, float y, float size,
                     int color, boolean strong, Paint.Align align) {
    text.setColor(color);
    text.setTextSize(size);
    text.setTypeface(strong ? bold : regular);
    text.setTextAlign(align);
    c.drawText(value, x, y, text);
  }

  /**
   * Particles fade and shrink together as time runs down toward zero from max.
   */
  private void particles(Canvas c) {
    for (Particle p : particles) {
      paint.setColor(alpha(p.color, p.time / p.max));
      c.drawCircle(p.x, p.y, p.size * p.time / p.max, paint);
    }
  }

  /**
   * Shows active power timers, rounded up so 0.2 s left still reads 1s. The trailing spaces are
   * trimmed, and long strings over 65 characters get a smaller font.
   */
  private void powers(Canvas c) {
    String s = "";
    if (engine.wide > 0) s += "WIDE " + ceil(engine.wide) + "s   ";
    if (engine.laser > 0) s += "LASER " + ceil(engine.laser) + "s   ";
    if (engine.fire > 0) s += "FIRE " + ceil(engine.fire) + "s   ";
    if (engine.slow > 0) s += "SLOW " + ceil(engine.slow) + "s   ";
    if (engine.grab > 0) s += "GRAB " + ceil(engine.grab) + "s   ";
    if (engine.big > 0) s += "BIG " + ceil(engine.big) + "s   ";
    if (engine.narrow > 0) s += "NARROW " + ceil(engine.narrow) + "s";
    if (!s.isEmpty())
      write(c, s.trim(), 360, 1040, s.length() > 65 ? 14 : 19, CYAN, true,
          Paint.Align.CENTER);
  }

  /**
   * Touches are mapped back into virtual coordinates. A press below the header (y > 150) moves the
   * paddle and launches, and dragging only steers if the press started there, so a drag that
   * begins on the pause button does not move the paddle.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    float x = (event.getX() - ox) / scale, y = (event.getY() - oy) / scale;
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = x;
      downY = y;
      if (screen == GAME && !paused && !blocked &&
          engine.state == GameEngine.PLAY && y > 150) {
        engine.move(x);
        engine.launch();
      }
      return true;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
      if (screen == GAME && !paused && !blocked &&
          engine.state == GameEngine.PLAY && downY > 150) engine.move(x);
      return true;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      // Buttons are searched from the last drawn, so overlay buttons win over anything under them.
      // Both the press and the release must fall inside the same box, so sliding off cancels a
      // tap.
      for (int i = buttons.size() - 1; i >= 0; i--) {
        Button b = buttons.get(i);
        if (b.box.contains(x, y) && b.box.contains(downX, downY)) {
          action(b.action);
          activity.audio.sound("tap");
          performClick();
          return true;
        }
      }
    }
    return true;
  }

  /**
   * Calls the base performClick so accessibility click handling still runs.
   */
  @Override public boolean performClick() {
    super.performClick();
    return true;
  }

  /**
   * Central dispatcher for the numbered button actions.
   */
  private void action(int action) {
    Log.i("SolbenexGame", "action=" + action);
    if (action == 10 && saved != null) {
      try {
        // The engine is rebuilt from the saved snapshot and only replaces the current one if the
        // rebuild succeeds. On failure the current engine stays and a toast is shown.
        engine = GameEngine.restore(saved.snapshot());
        engine.listener = this;
        screen = GAME;
        paused = false;
        particles.clear();
      } catch (Exception e) {
        toast = "Saved game could not load. Start a new game.";
        toastTime = 3;
      }
    } else if (action == 11) begin(0);
    else if (action == 12) screen = BOARDS;
    else if (action == 13) screen = SETTINGS;
    else if (action == 14) screen = HELP;
    else if (action == 20) {
      // The pause button only works while the engine is playing.
      if (engine.state == GameEngine.PLAY) {
        paused = !paused;
        persist();
      }
    } else if (action == 21) paused = false;
    else if (action == 22) {
      persist();
      screen = MENU;
      paused = false;
    } else if (action == 23) {
      // Advances to the next board in the same engine, keeping the score, and saves.
      engine.next();
      paused = false;
      persist();
    } else if (action == 30) screen = MENU;
    else if (action >= 100 && action < 160) begin(action - 100);
    else if (action == 50) buyLife();
    else if (action == 51) {
      session.score(engine.score);
      // Timed or free sessions restart in place. Other sessions save and close with done(true).
      if (session.timed() || session.free) {
        // After all boards are won, play restarts at board 0. Otherwise the same board is
        // replayed.
        if (!blocked) begin(engine.state == GameEngine.WON ? 0 : engine.level);
      } else {
        persist();
        activity.done(true);
      }
    } else if (action == 52 || action == 60) {
      session.score(engine.score);
      persist();
      activity.done(false);
    } else if (action >= 40 && action <= 42) {
      quality = action - 40;
      activity.prefs.edit().putInt("quality", quality).apply();
    } else {
      if (action == 43) sound = !sound;
      if (action == 44) music = !music;
      if (action == 45) haptics = !haptics;
      activity.prefs.edit().putBoolean("sound", sound)
          .putBoolean("music", music).putBoolean("haptics", haptics).apply();
      activity.audio.options(sound, music);
    }
  }

  /**
   * Asks the session to buy one extra life after a game over. busy guards against sending the
   * request twice, and the reply either revives the engine or shows why not.
   */
  private void buyLife() {
    if (busy || engine.state != GameEngine.OVER) return;
    busy = true;
    session.score(engine.score);
    session.send("life", session.best, new SolbenexSession.Reply() {
      @Override public void done(JSONObject data, String error) {busy = false;
        if (error != null || data == null) {say(error == null ?
                "Something went wrong." : error);
          return;
        }
        // Only an ok reply revives. After that the run is playing again and is saved at once.
        if (data.optBoolean("ok")) {engine.revive();
          paused = false;
          say("+1 LIFE");
          activity.vibrate();
          persist();
        } else if ("balance".equals(data.optString("reason"))) say(
            "Not enough Gaming Coins — a life needs " +
                data.optInt("need", session.lifeCost));
        else if ("ended".equals(data.optString("reason"))) {
          session.ended = true;
          blocked = true;
        } else say("Lives are not available in this game.");
      }
    });
  }

  /**
   * Engine listener: maps each gameplay event to effects, sound, vibration and saving. x and y are
   * in virtual coordinates.
   */
  @Override public void event(String type, int value, float x, float y) {
    if (type.equals("break")) {
      // Break bursts scale with quality: 6, 12 or 18 particles.
      burst(x, y, colors[value], quality == 0 ? 6 : quality == 1 ? 12 : 18);
      activity.audio.sound("break");
    } else if (type.equals("hit")) activity.audio.sound("hit");
    else if (type.equals("paddle")) {
      burst(x, y, CYAN, 4);
      activity.audio.sound("paddle");
    } else if (type.equals("power")) {
      // value is a power type id, used to pick the floating label's name.
      labels.add(new Label(360, 975, GameEngine.POWER_NAMES[value], CYAN));
      burst(x, y, CYAN, 26);
      activity.audio.sound("power");
      activity.vibrate();
    } else if (type.equals("laser")) activity.audio.sound("laser");
    else if (type.equals("lost")) {
      shake = 10;
      activity.audio.sound("lost");
      activity.vibrate();
    } else if (type.equals("shield")) {
      burst(x, y, CYAN, 20);
      activity.audio.sound("paddle");
    } else if (type.equals("clear")) {
      // `value` is the index of the cleared board. Unlocking is capped at 59, the last zero-based
      // board.
      unlocked = Math.max(unlocked, Math.min(59, value + 1));
      // A clear records the score and best, stores progress, and saves the engine.
      session.score(engine.score);
      best = Math.max(best, engine.score);
      activity.prefs.edit().putInt("unlocked", unlocked)
          .putInt("best", best).apply();
      burst(360, 450, PINK, 70);
      burst(360, 450, CYAN, 50);
      activity.audio.sound("clear");
      activity.vibrate();
      activity.saveGame(engine);
      // The menu only offers CONTINUE when the engine is in the CLEAR state.
      saved = engine.state == GameEngine.CLEAR ? engine : null;
    } else if (type.equals("revive")) {
      burst(360, 1000, PINK, 40);
      activity.audio.sound("power");
    } else if (type.equals("over")) {
      // value carries the final score. The saved slot is cleared so the menu no longer offers to
      // continue a lost run.
      session.score(value);
      best = Math.max(best, value);
      activity.prefs.edit().putInt("best", best).apply();
      activity.saveGame(engine);
      saved = null;
    }
  }

  /**
   * Adds up to amount particles, stopping at a quality-based cap of 80, 180 or 300 so long combos
   * cannot grow the list without bound.
   */
  private void burst(float x, float y, int color, int amount) {
    int max = quality == 0 ? 80 : quality == 1 ? 180 : 300;
    for (int i = 0; i < amount && particles.size() < max; i++) {
      Particle p = new Particle();
      p.x = x;
      p.y = y;
      double angle = random.nextDouble() * Math.PI * 2;
      float speed = 70 + random.nextFloat() * 200;
      p.vx = (float) Math.cos(angle) * speed;
      // Random direction at 70 to 270 units/s, with a 45 units/s upward bias before gravity pulls
      // the particle down.
      p.vy = (float) Math.sin(angle) * speed - 45;
      // Lifetime is 0.3 to 0.9 s. max keeps the start value for fading.
      p.time = p.max = .3f + random.nextFloat() * .6f;
      p.size = 2 + random.nextFloat() * 4;
      p.color = color;
      particles.add(p);
    }
  }

  /**
   * Saves the engine only while on the game screen. It is kept as the continue target only when
   * playing or cleared. Score, best and unlocked are pushed every time.
   */
  private void persist() {
    if (screen == GAME) {
      activity.saveGame(engine);
      saved = engine.state == GameEngine.PLAY ||
          engine.state == GameEngine.CLEAR ? engine : null;
    }
    session.score(engine.score);
    best = Math.max(best, engine.score);
    activity.prefs.edit().putInt("best", best).putInt("unlocked", unlocked)
        .apply();
  }

  /**
   * Heartbeat for timed sessions. Four failures in a row pause a live game, and any good reply
   * resets the count.
   */
  private void tick() {
    session.score(engine.score);
    session.send("tick", session.best, new SolbenexSession.Reply() {
      @Override public void done(JSONObject data, String error) {
        if (error != null || data == null) {
          if (++netFails >= 4 && screen == GAME &&
              engine.state == GameEngine.PLAY && !paused) {
            paused = true;
            persist();
            say("No internet — your game is paused");
          }
          return;
        }
        netFails = 0;
        // An ended reply locks play. paused is cleared so the ended overlay shows instead of the
        // pause overlay.
        if (data.optBoolean("ended")) {
          session.ended = true;
          blocked = true;
          paused = false;
          persist();
          activity.vibrate();
        }
      }
    });
  }

  /**
   * Shows a message in the toast bar for 3 seconds.
   */
  private void say(String message) {
    toast = message;
    toastTime = 3;
  }

  private String lifeLabel() {
    if (session.free) return "CONTINUE  •  FREE";
    // The paid continue label shows the life cost from the session.
    return "CONTINUE  +1 LIFE  •  " + session.lifeCost + " GC";
  }

  private String againLabel() {
    // Only sessions that are neither timed nor free show a price, because those close and pay
    // again.
    if (!session.timed() && !session.free)
      return "PLAY AGAIN  •  " + session.cost + " GC";
    return "PLAY AGAIN";
  }

  private static String format(int value) {
    // Locale.US grouping, for example 12345 becomes "12,345".
    return String.format(Locale.US, "%,d", value);
  }

  private static String two(int value) {
    // Pads to two digits, for example 7 becomes "07".
    return (value < 10 ? "0" : "") + value;
  }

  private static int ceil(float value) {
    return (int) Math.ceil(value);
  }

  private static int alpha(int color, float value) {
    // Clamps the fraction and replaces the alpha byte, for example .5 gives 127 (0x7F).
    value = Math.max(0, Math.min(1, value));
    return (color & 0x00FFFFFF) | ((int) (value * 255) << 24);
  }

  private static int lighten(int color) {
    // Adds 48 to each channel, capped at 255. Example: 0xED46BC becomes red 255, green 118, blue
    // 236.
    return Color.rgb(Math.min(255, Color.red(color) + 48),
        Math.min(255, Color.green(color) + 48),
        Math.min(255, Color.blue(color) + 48));
  }

  private static int darken(int color) {
    // Scales each channel by .63. Example: 0xED46BC becomes red 149, green 44, blue 118.
    return Color.rgb((int) (Color.red(color) * .63),
        (int) (Color.green(color) * .63), (int) (Color.blue(color) * .63));
  }

  /**
   * A hit target created while drawing. Its box is in virtual coordinates so touches can be tested
   * after conversion.
   */
  private static final class Button {
    RectF box;
    String label;
    int action;
    boolean primary;

    Button(float x, float y, float w, float h, String label, int action,
           boolean primary) {
      box = new RectF(x, y, x + w, y + h);
      this.label = label;
      this.action = action;
      this.primary = primary;
    }
  }

  /**
   * time counts down from max, and both size and alpha scale with time/max.
   */
  private static final class Particle {
    float x, y, vx, vy, size, time, max;
    int color;
  }

  /**
   * Floating text that lives 1.5 s, rising as it fades.
   */
  private static final class Label {
    float x, y, time;
    String value;
    int color;

    Label(float x, float y, String value, int color) {
      this.x = x;
      this.y = y;
      this.value = value;
      this.color = color;
      time = 1.5f;
    }
  }
}
