package com.bridano.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the bridano SDK's ad server (the vendor's backend; the tree names none): on 127.0.0.1 at a random
 * port, for one app. GET /settings answers the app's settings; GET /campaigns its campaigns, those of one placement
 * (and zone) when asked; GET /report takes an error or landing-view report (another app's requests get 403 there);
 * GET /track takes a campaign's tracking call; GET /media/NAME.mp4 and NAME.png serve the video and the thumbnail
 * of media/. Every request is recorded with its parameters.
 */
public class BridaNoAdServer {
    /** The events whose tracking URLs the campaigns carry (the SDK's per-percent progress events aside). */
    public static final String[] TRACKED = {"AdImpression", "AdVideoStart", "AdVideoPlay", "AdVideoPause",
            "AdVideoFirstQuartile", "AdVideoMidpoint", "AdVideoThirdQuartile", "AdVideoComplete",
            "AdVideoGuaranteedFirstQuartile", "AdVideoGuaranteedMidpoint", "AdVideoGuaranteedThirdQuartile",
            "AdVideoGuaranteedComplete", "AdVideoGuaranteedValidate", "AdVideoVolumeMute", "AdVideoVolumeUnmute",
            "AdError", "AdUserCancel", "AdUserBackToGame", "AdLandingClickThruLink", "AdLandingClickThruThumbnail",
            "AdLandingClickThruMainRedirect", "AdWebViewClickThruActionButton", "AdWebViewClickThruShareButton",
            "AdWebViewClickThruBrowserButton", "AdWebViewClickThruCustomActivity"};

    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    public final String appId;
    public final String url;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> campaigns = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public BridaNoAdServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    /** Adds a rewarded campaign to a placement (zone may be null): a video of videoSeconds, guaranteedSeconds of which
     * the user must watch, its thumbnail, a store link. Answers its JSON, to change. */
    public JSONObject addCampaign(String id, String placement, String zone, int videoSeconds, int guaranteedSeconds) throws Exception {
        JSONObject tracking = new JSONObject();
        for (String event : TRACKED) {
            tracking.put(event, new JSONArray().put(url + "/track?event=" + event + "&campaign=" + id
                    + "&value=[VALUE]&session=[SESSIONID]&gdpr=[GDPR]&consent=[CONSENT]"));
        }
        JSONObject campaign = new JSONObject().put("campaignId", id).put("campaignCode", "code-" + id)
                .put("placementCode", placement).put("zoneCode", zone == null ? JSONObject.NULL : zone)
                .put("transactionId", UUID.randomUUID().toString())
                .put("videoUrl", url + "/media/" + id + "_360p.mp4").put("videoDuration", videoSeconds)
                .put("guaranteedDuration", guaranteedSeconds).put("thumbnailUrl", url + "/media/" + id + ".png")
                .put("redirectUrl", "https://play.google.com/store/apps/details?id=com.bridano.demo&referrer=[CAMPAIGNCODE]")
                .put("callToActionText", "Install Demo Game").put("headerText", "You earned [AMOUNT] [REWARD]!")
                .put("reward", "coins").put("rewardName", "coins").put("rewardAmount", "50").put("rewardType", "ITEM")
                .put("closeDelay", 2).put("landingLinkMode", 0).put("tracking", tracking);
        campaigns.add(campaign);
        return campaign;
    }

    /** The requests to a path (e.g. /track), in the order they came. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body = new byte[0];
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v1", "");
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        requests.add(new Request(path, params));
        try {
            File media = new File("stubs/com/bridano/server/media", path.endsWith(".mp4") ? "video.mp4" : "thumbnail.png");
            if (path.startsWith("/media/")) {
                body = Files.readAllBytes(media.toPath());
            } else if (path.equals("/track")) {
                body = new byte[0]; // recorded: the tracking URLs don't carry the app id
            } else if (!path.matches("/(settings|campaigns|report)")) {
                status = 404;
            } else if (!appId.equals(params.get("app_id"))) {
                status = 403;
            } else if (path.equals("/settings")) {
                body = settings().toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/campaigns")) {
                JSONArray list = new JSONArray();
                synchronized (campaigns) {
                    for (JSONObject campaign : campaigns) {
                        if ((!params.containsKey("placement") || params.get("placement").equals(campaign.getString("placementCode")))
                                && (!params.containsKey("zone") || campaign.isNull("zoneCode") || params.get("zone").equals(campaign.getString("zoneCode")))) {
                            list.put(campaign);
                        }
                    }
                }
                body = new JSONObject().put("campaigns", list).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject settings() throws Exception {
        JSONObject texts = new JSONObject().put("android_player_label_watch", "Watch the video to earn your reward")
                .put("android_player_button_continue", "Continue").put("android_landing_lead_text", "Learn more")
                .put("android_landing_label_header_item", "You earned").put("android_landing_label_header_access", "Access unlocked")
                .put("android_landing_label_header_unknown", "Thank you for watching!")
                .put("android_webview_actionsheet_share", "Share").put("android_webview_actionsheet_browser", "Open in browser");
        return new JSONObject().put("appId", appId).put("userId", "user-1").put("overlayDelay", 3)
                .put("rewardNameMacro", "[REWARD]").put("rewardAmountMacro", "[AMOUNT]").put("texts", texts)
                .put("webViewSchemes", new JSONArray().put("http").put("https"));
    }
}
