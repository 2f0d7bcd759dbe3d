package com.evrovel.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad server's answer to a bid request: the price, how long it holds and the creative to load. */
public class BidResponse {
    public final String _auctionId;
    public final String _creativeId;
    public final float _price;
    public final int _expirationTime;
    public final int _width;
    public final int _height;
    public final String _markup;
    public final String _impressionUrl;
    public final String _clickUrl;
    /**
     * Stamped when the response is parsed, not when the server sent it; expiry counts from this
     * moment.
     */
    final long _receivedAt = System.currentTimeMillis();

    public BidResponse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        _auctionId = o.getString("auction_id");
        _creativeId = o.getString("creative_id");
        _price = (float) o.getDouble("price");
        // Seconds, because IsExpired multiplies this by 1000.
        _expirationTime = o.getInt("expiration_time");
        // Width and height are optional and default to 0. Impression and click URLs are null when
        // absent.
        _width = o.optInt("width");
        _height = o.optInt("height");
        _markup = o.getString("markup");
        _impressionUrl = o.optString("impression_url", null);
        _clickUrl = o.optString("click_url", null);
    }

    /**
     * For example, a bid with expiration_time 30 received at t ms expires after t + 30000 ms. The
     * 1000L keeps the product in long arithmetic.
     */
    boolean IsExpired() {
        return System.currentTimeMillis() > _receivedAt + _expirationTime * 1000L;
    }
}
