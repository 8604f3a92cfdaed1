package com.solbenex.dxball;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One paid or free game session opened from Solbenex: its prices, the best score of the round and
 * the calls to the game server that charge lives and playing time.
 */
final class SolbenexSession {
  interface Reply {
    void done(JSONObject data, String error);
  }

  final String id, key, mode;
  final int cost, lifeCost, unitMs, balance;
  final boolean free;
  final String[] urls;
  int best;
  boolean ended;
  private final Handler main = new Handler(Looper.getMainLooper());

  SolbenexSession(String id, String key, String mode, int cost, int lifeCost,
      int unitMs, int balance, boolean free, String[] urls) {
    this.id = id;
    this.key = key;
    this.mode = mode;
    this.cost = cost;
    this.lifeCost = lifeCost;
    this.unitMs = unitMs;
    this.balance = balance;
    this.free = free;
    this.urls = urls;
  }

  void score(int n) {
    best = Math.max(best, n);
  }

  /** A timed session is charged for playing time by ticks; the others per play. */
  boolean timed() {
    return "timed".equals(mode);
  }

  boolean livesOn() {
    return free || lifeCost > 0;
  }

  String price() {
    String balanceText = "BALANCE " + String.format(Locale.US, "%,d", balance) + " GC";
    if (free) return "FREE PLAY";
    if (timed()) return cost + " GC / " + (unitMs >= 60_000 ? unitMs / 60_000 + " MIN"
        : unitMs / 1000 + " SEC") + "  •  " + balanceText;
    return cost + " GC PER PLAY  •  " + balanceText;
  }

  /**
   * Posts the action with the session's id, key and best score to the first of the session's urls
   * that answers; the reply comes back on the main thread.
   */
  void send(String action, int best, Reply reply) {
    new Thread(() -> {
      JSONObject data = null;
      String error = "Could not reach the game server.";
      for (String url : urls) {
        try {
          data = post(url, new JSONObject().put("sessionId", id).put("key", key)
              .put("action", action).put("best", best));
          error = null;
          break;
        } catch (Exception ignored) {
        }
      }
      JSONObject answer = data;
      String failure = error;
      main.post(() -> reply.done(answer, failure));
    }).start();
  }

  private static JSONObject post(String url, JSONObject body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(10_000);
      connection.setReadTimeout(15_000);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      if (connection.getResponseCode() / 100 != 2)
        throw new java.io.IOException("HTTP " + connection.getResponseCode());
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      try (InputStream in = connection.getInputStream()) {
        in.transferTo(buf);
      }
      return new JSONObject(buf.toString(StandardCharsets.UTF_8));
    } finally {
      connection.disconnect();
    }
  }
}
