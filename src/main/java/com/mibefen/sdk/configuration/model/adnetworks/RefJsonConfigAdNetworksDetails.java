package com.mibefen.sdk.configuration.model.adnetworks;

import org.json.JSONObject;

/** Where the server's config says an ad network keeps an ad's JSON data (the search limits of its path). */
public class RefJsonConfigAdNetworksDetails extends RefGenericConfigAdNetworksDetails {
    /**
     * With no JSON, every limit takes its default: md 5, ml 0, no jmd and no class name.
     */
    public RefJsonConfigAdNetworksDetails() {
        super();
    }

    public RefJsonConfigAdNetworksDetails(JSONObject json) {
        super(json);
    }
}
