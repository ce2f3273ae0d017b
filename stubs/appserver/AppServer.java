// Stand-in for the app's own server (not available): a local HTTP server on 127.0.0.1 that answers
// GET /conversations/{id}/proactive-check for one device with {"should_send", "message"}, handing out
// each conversation's queued messages once, in order.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {
    private static final Pattern PATH = Pattern.compile("/conversations/([^/]+)/proactive-check");
    private final HttpServer server;
    private final String deviceId;
    private final String token;
    private final Map<String, Queue<String>> messages = new LinkedHashMap<>();
    /** Requests answered so far. */
    public volatile int requests;

    /** Port 0 picks a free port. A conversation that has no queue is unknown (404). */
    public AppServer(int port, int deviceId, String token, Map<String, ? extends Iterable<String>> queued) throws IOException {
        this.deviceId = String.valueOf(deviceId);
        this.token = token;
        for (Map.Entry<String, ? extends Iterable<String>> entry : queued.entrySet()) {
            Queue<String> queue = new ArrayDeque<>();
            entry.getValue().forEach(queue::add);
            messages.put(entry.getKey(), queue);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || !path.matches()) {
                status = 404;
                reply.put("detail", "Not found");
            } else if (!deviceId.equals(exchange.getRequestHeaders().getFirst("X-Device-Id")) || !token.equals(exchange.getRequestHeaders().getFirst("X-Device-Token"))) {
                status = 401;
                reply.put("detail", "Invalid device credentials");
            } else if (!messages.containsKey(path.group(1))) {
                status = 404;
                reply.put("detail", "Conversation not found");
            } else {
                String message = messages.get(path.group(1)).poll();
                reply.put("should_send", message != null).put("message", message == null ? "" : message);
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
