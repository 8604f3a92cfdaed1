package com.solbenex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Handles the decline action on the ringing call notification: cancels the
 *  ringing notification and reports the call to the callRingAction function on
 *  a background thread. Best-effort. */
public class SolbenexCallActionReceiver extends BroadcastReceiver {

    private static final String URL_DECLINE =
        "https://functions.example/callRingAction";

    @Override public void onReceive(Context ctx, Intent intent) {
        String callId = intent.getStringExtra("callId");
        String key = intent.getStringExtra("key");
        // The ringing notification is cancelled before the extras are checked, so a decline with a
        // missing id or key still clears it.
        SolbenexPush.cancelRing(ctx, callId);
        if (callId == null || callId.isEmpty() || key == null || key.isEmpty()) return;
        // Network on a background thread; retry once on failure.
        final PendingResult pendingResult = goAsync();
        new Thread(() -> {
            try {
                boolean ok = send(callId, key);
                // At most two attempts are made, and the second result is ignored.
                if (!ok) { send(callId, key); }
            } finally {
                pendingResult.finish();
            }
        }).start();
    }

    private static boolean send(String callId, String key) { return send(callId, key, null); }

    private static boolean send(String callId, String key, String action) {
        HttpURLConnection connection = null;
        try {
            // A run or test points the function at a stand-in through this setting.
            URL url = new URL(System.getProperty("solbenex.callRingAction", URL_DECLINE));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            JSONObject data = new JSONObject();
            data.put("callId", callId);
            data.put("key", key);
            if (action != null) data.put("action", action);  // e.g. "ringing"
            JSONObject root = new JSONObject();
            root.put("data", data);
            byte[] body = root.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = connection.getOutputStream()) { os.write(body); }
            int code = connection.getResponseCode();
            // A 4xx reply counts as delivered and is not retried; only other codes or an exception
            // return false.
            return code >= 200 && code < 500;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Fire-and-forget (fresh thread): reports that the call is now ringing on
     *  this device. Ignored when the call id or key is missing. */
    public static void reportRinging(final String callId, final String key) {
        if (callId == null || callId.isEmpty() || key == null || key.isEmpty()) return;
        // No retry and no goAsync here; the result is dropped.
        new Thread(() -> send(callId, key, "ringing")).start();
    }
}
