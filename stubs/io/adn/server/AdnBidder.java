package io.adn.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the io.adn SDK's RTB bidder behind {@link AdnAdServer}'s POST /rtb/bid. A native impression gets
 * the native ad creatives/native.json; a video one gets the VAST document named by {@link #fullscreenCreative}
 * (creatives/vast_inline.xml, vast_wrapper.xml pointing at it, or vast_html.xml with the HTML creative ad.html).
 * "{server}" in a creative stands for the server's url. {@link #noFill} answers 204; {@link #delayMs} holds the reply;
 * {@link #nativeLinkUrl} replaces the native ad's link.
 */
public class AdnBidder {
    protected final AdnAdServer server;
    public volatile String fullscreenCreative = "vast_inline.xml";
    public volatile boolean noFill;
    public volatile long delayMs;
    /** When set, the native ad's link goes there instead. */
    public volatile String nativeLinkUrl;

    public AdnBidder(AdnAdServer server) {
        this.server = server;
    }

    /** The bid response body for request, or null for no fill (204). */
    public String bid(JSONObject request) throws Exception {
        if (delayMs > 0) Thread.sleep(delayMs);
        if (noFill) return null;
        JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
        boolean isNative = imp.optJSONObject("native") != null;
        JSONObject bid = new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("bi", request.getString("id"))
                .put("price", 2.5)
                .put("crid", isNative ? "native-1" : fullscreenCreative.replace(".xml", ""))
                .put("cid", "chamboule-tout")
                .put("adm", creative(isNative ? "native.json" : fullscreenCreative, server.url));
        if (isNative && nativeLinkUrl != null) {
            JSONObject adm = new JSONObject(bid.getString("adm"));
            adm.getJSONObject("native").getJSONObject("link").put("url", nativeLinkUrl);
            bid.put("adm", adm.toString());
        }
        if (!isNative) {
            bid.put("promotedApp", new JSONObject().put("name", "Chamboule Tout").put("icon", server.url + "/creatives/icon.png")
                    .put("ctaText", "Install"));
            // the video shows a call-to-action button and waits for its close button when it ends
            bid.put("adc", new JSONObject().put("s", new JSONArray().put(new JSONObject().put("ctabe", "1").put("ac", "0"))));
        }
        return new JSONObject().put("id", request.getString("id")).put("bid", bid).toString();
    }

    /** The creative file name with "{server}" replaced by url. */
    public static String creative(String name, String url) throws IOException {
        byte[] bytes = Files.readAllBytes(new File("stubs/io/adn/server/creatives", name).toPath());
        return new String(bytes, StandardCharsets.UTF_8).replace("{server}", url);
    }
}
