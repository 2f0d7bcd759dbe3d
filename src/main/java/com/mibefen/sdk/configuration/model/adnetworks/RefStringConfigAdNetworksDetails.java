package com.mibefen.sdk.configuration.model.adnetworks;

import org.json.JSONObject;

/**
 * A string the server's config tells how to find in an ad network's object or data: the field or JSON key
 * ({@code key}), a regex to cut it ({@code reg}), raw "a:b" key pairs ({@code raw}) and the search limits.
 */
public class RefStringConfigAdNetworksDetails extends RefGenericConfigAdNetworksDetails {
    private final String key;
    private final String reg;
    private final String rawCidRawData;

    public RefStringConfigAdNetworksDetails(JSONObject json) {
        this(json, "", "", DEFAULT_MD);
    }

    public RefStringConfigAdNetworksDetails(JSONObject json, String defaultField, String defaultClassName, int defaultMd) {
        super(json, defaultMd, 0, null, defaultClassName);
        this.key = json != null ? json.optString("key", defaultField) : defaultField;
        // reg is never null.
        this.reg = json != null ? json.optString("reg", "") : "";
        // raw is null when the key is absent, which tells "missing" apart from a value that is
        // present but empty.
        this.rawCidRawData = json != null && json.has("raw") ? json.optString("raw") : null;
    }

    public String getKey() {
        return key;
    }

    public String getReg() {
        return reg;
    }

    public String getRawCidRawData() {
        return rawCidRawData;
    }
}
