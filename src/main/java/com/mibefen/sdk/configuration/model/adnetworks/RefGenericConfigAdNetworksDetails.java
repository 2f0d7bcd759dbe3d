package com.mibefen.sdk.configuration.model.adnetworks;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * A reflection path's limits as the server's config gives them for an ad network's object: the depth to search
 * ({@code md}, overridable per network and format in {@code md_o}), the level ({@code ml}), the depth of the JSON
 * search ({@code jmd}) and the class to look for ({@code cn}).
 */
public class RefGenericConfigAdNetworksDetails {
    public static final int DEFAULT_MD = 5;

    protected final JSONObject json;
    private final int md;
    private final int ml;
    private final Integer jsonMD;
    private final String className;

    public RefGenericConfigAdNetworksDetails() {
        this(null);
    }

    public RefGenericConfigAdNetworksDetails(JSONObject json) {
        this(json, DEFAULT_MD, 0, null, null);
    }

    public RefGenericConfigAdNetworksDetails(JSONObject json, Integer defaultMd, int defaultMl, Integer defaultJsonMd, String defaultClassName) {
        this.json = json;
        // A null defaultMd falls back to DEFAULT_MD, which is 5.
        this.md = json != null ? json.optInt("md", defaultMd != null ? defaultMd : DEFAULT_MD) : (defaultMd != null ? defaultMd : DEFAULT_MD);
        this.ml = json != null ? json.optInt("ml", defaultMl) : defaultMl;
        // has() keeps jsonMD at its default, possibly null, when "jmd" is absent. A present but
        // non-numeric value gives 0.
        this.jsonMD = json != null && json.has("jmd") ? Integer.valueOf(json.optInt("jmd")) : defaultJsonMd;
        this.className = json != null ? json.optString("cn", defaultClassName) : defaultClassName;
    }

    public int getMd() {
        return md;
    }

    public int getMl() {
        return ml;
    }

    public Integer getJsonMD() {
        return jsonMD;
    }

    public String getClassName() {
        return className;
    }

    /** The search depth for the network's ad of the format: its override in {@code md_o}, else {@code md}. */
    public int getActualMd(AdSdk adSdk, AdFormat adFormat) {
        JSONObject overrides = json != null ? json.optJSONObject("md_o") : null;
        if (overrides == null || adSdk == null) {
            return md;
        }
        Object bySdk = overrides.opt(adSdk.name());
        if (bySdk instanceof Number) {
            return ((Number) bySdk).intValue();
        }
        if (bySdk instanceof JSONObject && adFormat != null) {
            return ((JSONObject) bySdk).optInt(adFormat.name(), md);
        }
        return md;
    }
}
