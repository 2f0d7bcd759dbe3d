package com.evrovel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the evrovel SDK's ad server (the vendor's backend): on 127.0.0.1 at a random port, for one app.
 * GET /init?app_id= answers the app's placements; POST /bid answers a bid with a small HTML creative (404 for an
 * unknown placement, 204 no fill when the floor is above the placement's price); POST /events stores analytics
 * events; GET /track counts tracking hits. failWith, when set, answers every request with that HTTP status.
 */
public class EvrovelAdServer {
    public final String appId;
    public final String url;
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<>());
    public volatile int failWith;
    private final Map<String, JSONObject> _placements = new LinkedHashMap<>();
    private final HttpServer _server;

    public EvrovelAdServer(String appId) throws IOException {
        this.appId = appId;
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", this::Handle);
        _server.start();
        url = "http://127.0.0.1:" + _server.getAddress().getPort() + "/v1";
    }

    /** Adds a placement (type: 1 banner, 2 interstitial, 3 rewarded) whose bids come at price. */
    public EvrovelAdServer AddPlacement(String id, int type, int width, int height, double price) throws Exception {
        _placements.put(id, new JSONObject().put("id", id).put("type", type).put("width", width).put("height", height).put("price", price));
        return this;
    }

    public void Stop() {
        _server.stop(0);
    }

    private void Handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body = "";
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/v1", "");
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (failWith != 0) {
                status = failWith;
                body = "{\"error\":\"server failure\"}";
            } else if (path.equals("/init")) {
                if (!query.equals("app_id=" + appId)) {
                    status = 403;
                    body = "{\"error\":\"unknown app\"}";
                } else {
                    body = new JSONObject().put("app_id", appId).put("placements", new JSONArray(_placements.values())).toString();
                }
            } else if (path.equals("/bid")) {
                JSONObject request = new JSONObject(Read(exchange.getRequestBody()));
                JSONObject placement = _placements.get(request.getString("placement"));
                if (placement == null || !appId.equals(request.getString("app_id"))) {
                    status = 404;
                    body = "{\"error\":\"unknown placement\"}";
                } else if (request.getDouble("floor") > placement.getDouble("price")) {
                    status = 204;
                } else {
                    body = Bid(placement);
                }
            } else if (path.equals("/events")) {
                JSONArray received = new JSONObject(Read(exchange.getRequestBody())).getJSONArray("events");
                for (int i = 0; i < received.length(); i++) events.add(received.getJSONObject(i));
                body = new JSONObject().put("pid", events.size()).put("insights", "{\"events_received\":" + events.size() + "}").toString();
            } else if (path.equals("/track")) {
                tracked.add(query);
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String Bid(JSONObject placement) throws Exception {
        String auction = UUID.randomUUID().toString();
        String id = placement.getString("id");
        String markup = "<html><head><script src=\"mraid.js\"></script></head><body>"
                + "<a href=\"" + url + "/landing?ad=" + id + "\">Ad for " + id + "</a></body></html>";
        return new JSONObject().put("auction_id", auction).put("creative_id", "creative-" + id)
                .put("price", placement.getDouble("price")).put("expiration_time", 3600)
                .put("width", placement.getInt("width")).put("height", placement.getInt("height")).put("markup", markup)
                .put("impression_url", url + "/track?event=impression&auction=" + auction)
                .put("click_url", url + "/track?event=click&auction=" + auction).toString();
    }

    private static String Read(InputStream in) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) content.write(buffer, 0, n);
        return content.toString("UTF-8");
    }
}
