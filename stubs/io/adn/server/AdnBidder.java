package io.adn.server;

import org.json.JSONObject;

/**
 * Stand-in for the io.adn SDK's RTB bidder behind {@link AdnAdServer}'s POST /rtb/bid: for now it has no
 * campaign, so every request gets no fill (issue 8 gives it bids).
 */
public class AdnBidder {
    protected final AdnAdServer server;

    public AdnBidder(AdnAdServer server) {
        this.server = server;
    }

    /** The bid response body for request, or null for no fill (204). */
    public String bid(JSONObject request) {
        return null;
    }
}
