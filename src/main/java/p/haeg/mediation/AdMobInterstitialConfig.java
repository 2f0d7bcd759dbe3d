/*
 * Reads an interstitial ad-network configuration: after the base parse, it builds one detail
 * object each from the "tag", "obj" and "l_obj" entries of the inherited config data, and exposes
 * them through getters.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class AdMobInterstitialConfig extends AdConfigBase {

    public RefGenericConfigAdNetworksDetails objDetails;
    public RefGenericConfigAdNetworksDetails largeObjDetails;

    public AdMobInterstitialConfig(JSONObject json) {
        super(AdDataSource.ADMOB_INTERSTITIAL_CID,json, "interstitial");
    }

    @Override
    public void parse() {
        // The base parse runs before the three loaders, which read the inherited configData.
        super.parse();
        loadTagDetails();
        loadObjDetails();
        loadLargeObjDetails();
    }

    public RefGenericConfigAdNetworksDetails getLargeObjDetails() {
        return largeObjDetails;
    }

    public RefGenericConfigAdNetworksDetails getObjDetails() {
        return objDetails;
    }

    public final void loadLargeObjDetails() {
        // optJSONObject gives null when the key is missing or is not an object. A details object
        // is still built in that case, from null.
        JSONObject largeObj = configData.optJSONObject("l_obj");
        largeObjDetails = new RefGenericConfigAdNetworksDetails(largeObj);
    }

    public final void loadObjDetails() {
        JSONObject objDetails = configData.optJSONObject("obj");
        this.objDetails = new RefGenericConfigAdNetworksDetails(objDetails);
    }

    public final void loadTagDetails() {
        JSONObject tag = configData.optJSONObject("tag");
        this.tagDetails = new RefJsonConfigAdNetworksDetails(tag);
    }
}
