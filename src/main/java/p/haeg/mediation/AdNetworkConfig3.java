/*
 * Holds one network's configuration, parsed from the sub-object of a JSON document found under the
 * given key. The constructor picks that sub-object and then calls loadAll, which builds the tag,
 * webview and generic detail objects from its "tag", "wv" and "obj" children. Subclasses may
 * override the non-final init methods, but those overrides run from this constructor, before any
 * subclass field initializers.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public abstract class AdNetworkConfig3 {
    public RefJsonConfigAdNetworksDetails tagConfig;
    public RefGenericConfigAdNetworksDetails wvConfig;
    public RefGenericConfigAdNetworksDetails genericConfig;
    /**
     * Defaults to an empty object, so the init methods still run when the key is absent; each
     * optJSONObject child lookup then yields null.
     */
    public JSONObject json = new JSONObject();

    public RefGenericConfigAdNetworksDetails getGenericConfig() {
        return genericConfig;
    }

    public RefJsonConfigAdNetworksDetails getTagConfig() {
        return tagConfig;
    }

    public RefGenericConfigAdNetworksDetails getWvConfig() {
        return wvConfig;
    }

    public AdNetworkConfig3(JSONObject json, String key) {
        if (json != null && json.has(key)) {
            this.json = json.optJSONObject(key);
        }
        // Order is tag, then webview, then generic, and all three read the json field set just
        // above.
        loadAll();
    }

    public void initGenericConfig() {
        JSONObject object = json.optJSONObject("obj");
        genericConfig = new RefGenericConfigAdNetworksDetails(
                object,
                Integer.valueOf(5),
                0,
                0,
                null
        );
    }

    public final void initTagConfig() {
        JSONObject tag = json.optJSONObject("tag");
        tagConfig = new RefJsonConfigAdNetworksDetails(tag);
    }

    public void initWvConfig() {
        JSONObject webView = json.optJSONObject("wv");
        wvConfig = new RefGenericConfigAdNetworksDetails(webView);
    }

    public void loadAll() {
        initTagConfig();
        initWvConfig();
        initGenericConfig();
    }
}
