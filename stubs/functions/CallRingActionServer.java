// Stand-in for the callRingAction cloud function: on 127.0.0.1, keeps each request body and answers as a callable function.
package functions;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallRingActionServer implements AutoCloseable {
    /** The bodies received, in order. */
    public final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    /** How many of the next requests fail with a server error. */
    public final AtomicInteger failures = new AtomicInteger();
    private final HttpServer server;

    public CallRingActionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/callRingAction", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean fail = failures.getAndDecrement() > 0;
            byte[] out = (fail ? "{\"error\":{\"status\":\"INTERNAL\"}}" : "{\"result\":null}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(fail ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    /** The function's address, for the solbenex.callRingAction setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/callRingAction";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
