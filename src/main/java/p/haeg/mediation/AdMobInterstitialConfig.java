package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class AdMobInterstitialConfig extends GamAdSdk {

    public RefGenericConfigAdNetworksDetails objDetails;
    public RefGenericConfigAdNetworksDetails largeObjDetails;

    public AdMobInterstitialConfig(JSONObject json) {
        super(AdDataSource.ADMOB_INTERSTITIAL_CID,json, "interstitial");
        if (json != null && json.has("interstitial")) {
            this.configJson = json.optJSONObject("interstitial");
        }
        initConfig();
    }

    @Override
    public void initConfig() {
        super.initConfig();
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
        JSONObject largeObj = configJson.optJSONObject("l_obj");
        largeObjDetails = new RefGenericConfigAdNetworksDetails(largeObj);
    }

    public final void loadObjDetails() {
        JSONObject objDetails = configJson.optJSONObject("obj");
        this.objDetails = new RefGenericConfigAdNetworksDetails(objDetails);
    }

    public final void loadTagDetails() {
        JSONObject tag = configJson.optJSONObject("tag");
        this.tagDetails = new RefJsonConfigAdNetworksDetails(tag);
    }
}
