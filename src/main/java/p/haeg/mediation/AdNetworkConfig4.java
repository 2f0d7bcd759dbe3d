/*
 * Reads one keyed section of a JSON configuration and turns its four sub-objects, "cid", "tag",
 * "urls" and "wv", into detail objects that callers read through the getters. The constructor
 * picks the section and then runs every loader, so all four fields are set once construction
 * finishes.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public abstract class AdNetworkConfig4 {

    public RefStringConfigAdNetworksDetails cidDetails;
    public RefStringConfigAdNetworksDetails tagDetails;
    public RefGenericConfigAdNetworksDetails urlsDetails;
    public RefGenericConfigAdNetworksDetails wvDetails;

    public JSONObject config = new JSONObject();

    /**
     * When configObject is null or lacks curKey, config stays the empty JSONObject, so each loader
     * gets null from optJSONObject and passes that null to the detail constructor.
     */
    public AdNetworkConfig4(JSONObject configObject, String curKey) {
        if (configObject != null && configObject.has(curKey)) {
            config = configObject.optJSONObject(curKey);
        }
        loadAll();
    }

    public RefStringConfigAdNetworksDetails getCidDetails() {
        return cidDetails;
    }

    public RefStringConfigAdNetworksDetails getTagDetails() {
        return tagDetails;
    }

    public RefGenericConfigAdNetworksDetails getUrlsDetails() {
        return urlsDetails;
    }

    public RefGenericConfigAdNetworksDetails getWvDetails() {
        return wvDetails;
    }

    /**
     * Calling it again rebuilds cidDetails from whatever config holds at that moment.
     */
    public final void loadCid(){
        JSONObject detailObject = config.optJSONObject("cid");
        cidDetails = new RefStringConfigAdNetworksDetails(detailObject);
    }

    /**
     * Every loader is final, so this call from the base constructor cannot reach subclass code
     * before the subclass is initialised.
     */
    public final void loadAll() {
        loadCid();
        loadTag();
        loadUrls();
        loadWv();
    }

    public final void loadTag(){
        JSONObject detailObject = config.optJSONObject("tag");
        tagDetails = new RefStringConfigAdNetworksDetails(detailObject);
    }

    public final void loadUrls(){
        JSONObject detailObject = config.optJSONObject("urls");
        urlsDetails = new RefGenericConfigAdNetworksDetails(detailObject);
    }

    public final void loadWv(){
        JSONObject detailObject = config.optJSONObject("wv");
        wvDetails = new RefGenericConfigAdNetworksDetails(detailObject);
    }
}
