// Stand-in for the game server behind a session's urls: coin balances per session on 127.0.0.1, for the "life" and "tick" actions.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GameServer {
    private static final class Account {
        String key;
        int coins, lifeCost, tickCost;
        boolean ended;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Every request body received, in order. */
    public final java.util.List<JSONObject> received = new java.util.ArrayList<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/game";
    }

    /** Opens a session with the coins a run gives it, a life's price and a tick's price. */
    public synchronized void open(String id, String key, int coins, int lifeCost, int tickCost) {
        Account a = new Account();
        a.key = key;
        a.coins = coins;
        a.lifeCost = lifeCost;
        a.tickCost = tickCost;
        accounts.put(id, a);
    }

    public synchronized int coins(String id) {
        return accounts.get(id).coins;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject out = new JSONObject();
        try {
            JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                received.add(in);
                Account a = accounts.get(in.optString("sessionId"));
                if (a == null || !a.key.equals(in.optString("key"))) {
                    status = 403;
                    out.put("error", "unknown session");
                } else if ("life".equals(in.optString("action"))) {
                    if (a.ended) out.put("ok", false).put("reason", "ended");
                    else if (a.coins < a.lifeCost) out.put("ok", false).put("reason", "balance").put("need", a.lifeCost);
                    else {
                        a.coins -= a.lifeCost;
                        out.put("ok", true).put("balance", a.coins);
                    }
                } else if ("tick".equals(in.optString("action"))) {
                    if (a.coins < a.tickCost) a.ended = true;
                    else a.coins -= a.tickCost;
                    out.put("ended", a.ended).put("balance", a.coins);
                } else {
                    status = 400;
                    out.put("error", "unknown action");
                }
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
