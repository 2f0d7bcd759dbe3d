package io.adn.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the io.adn SDK's servers (init config, OM SDK JS host, diagnostics collector, trackers, bidder), all
 * on one 127.0.0.1 server at a random port; the system property adn.server.url points the SDK at {@link #url}.
 * POST /v1/init answers the remote init config (diagnostics, boot time, session timeout, debug data, token
 * encryption: the public fields below); GET .../omsdk-v1.js serves an OM SDK service script; POST /sdk takes a batch
 * of diagnostic events; GET /track/... counts a tracker hit; POST /rtb/bid asks {@link #bidder} (204 no fill when it
 * has no bid); GET /creatives/NAME serves the file stubs/io/adn/server/creatives/NAME. Every request is recorded.
 * failWith, when set, answers every request with that HTTP status.
 */
public class AdnAdServer {
    /** One request the server got. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public static final String OMID_JS = "var omidSessionInterface = {events: [], publish: function (e) { this.events.push(e); }};\n";

    public final String url;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean diagnosticsEnabled = true;
    public volatile boolean bootTimeEnabled = true;
    public volatile int sessionTimeoutSeconds = 1800;
    public volatile String initDebugData = "adn-stand-in";
    public volatile boolean tokenEncryptionEnabled = true;
    public volatile int failWith;
    public AdnBidder bidder = new AdnBidder(this);
    private final HttpServer _server;

    public AdnAdServer() throws IOException {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", this::handle);
        _server.start();
        url = "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    /** The requests got on path, in order. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] body = new byte[0];
        try {
            String path = exchange.getRequestURI().getPath();
            String text = read(exchange.getRequestBody());
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), text));
            if (failWith != 0) {
                status = failWith;
            } else if (path.equals("/v1/init")) {
                new JSONObject(text); // the SDK sends its app and device as JSON
                body = new JSONObject().put("de", diagnosticsEnabled).put("bte", bootTimeEnabled)
                        .put("sid", sessionTimeoutSeconds).put("eid", initDebugData).put("tee", tokenEncryptionEnabled)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/omsdk-v1.js")) {
                type = "application/javascript";
                body = OMID_JS.getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/sdk")) {
                new org.json.JSONArray(text); // a batch of diagnostic events
                status = 204;
            } else if (path.startsWith("/track/")) {
                status = 204;
            } else if (path.equals("/rtb/bid")) {
                String bid = bidder.bid(new JSONObject(text));
                if (bid == null) status = 204;
                else body = bid.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/creatives/") && creative(path).isFile()) {
                File file = creative(path);
                type = Files.probeContentType(file.toPath());
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status == 204 || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body.length > 0 && status != 204) out.write(body);
        }
    }

    private static File creative(String path) {
        return new File("stubs/io/adn/server/creatives", new File(path).getName());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
