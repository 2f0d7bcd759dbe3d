package com.mibefen.sdk.configuration.model.adnetworks.player;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

/** Where the server's config says an ad's video player sits in the network's object (the path's limits). */
public class RefPlayerConfigBase extends RefGenericConfigAdNetworksDetails {
    /**
     * Only the generic limits: md from the JSON or 5, ml or 0.
     */
    public RefPlayerConfigBase(JSONObject json) {
        super(json);
    }
}
