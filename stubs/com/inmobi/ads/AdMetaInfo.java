// Stand-in for InMobi's AdMetaInfo (the served inmobi-ads 7.2.7 has no such class): what InMobi tells of a loaded ad.
package com.inmobi.ads;

import org.json.JSONObject;

public class AdMetaInfo {
    private final String creativeId;
    private final JSONObject bidInfo;

    public AdMetaInfo(String creativeId, JSONObject bidInfo) {
        this.creativeId = creativeId;
        this.bidInfo = bidInfo;
    }

    public String getCreativeID() {
        return creativeId;
    }

    public JSONObject getBidInfo() {
        return bidInfo;
    }
}
