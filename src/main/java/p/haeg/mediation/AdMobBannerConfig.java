/*
 * Builds the AdMob banner configuration from the ad SDK JSON. The base class parses the JSON
 * first. The three load methods then read the "tag", "obj" and "data" sub-objects of the inherited
 * configData into detail holders, which callers reach through the getters.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Configuration for AdMob Banner ads
 */
public class AdMobBannerConfig extends AdConfigBase {

    public RefJsonConfigAdNetworksDetails jsonConfig;
    public RefGenericConfigAdNetworksDetails genericConfig;

    public AdMobBannerConfig(JSONObject adSdkConfig) {
        super(AdDataSource.ADMOB_BANNER_CID, adSdkConfig, "banner");
    }

    @Override
    public void parse() {
        // The base parse runs first so that configData is populated before the section loaders
        // read from it.
        super.parse();
        loadTagConfig();
        loadObjConfig();
        loadDataConfig();
    }


    public RefJsonConfigAdNetworksDetails getJsonConfig() {
        return jsonConfig;
    }

    public RefGenericConfigAdNetworksDetails getGenericConfig() {
        return genericConfig;
    }

    public final void loadDataConfig() {
        // optJSONObject yields null when "data" is absent or is not an object, so the details
        // object is built from null in that case.
        JSONObject dataAdNetworksJson = configData.optJSONObject("data");
        jsonConfig = new RefJsonConfigAdNetworksDetails(dataAdNetworksJson);
    }

    public final void loadObjConfig() {
        JSONObject objAdNetworksJson = configData.optJSONObject("obj");
        genericConfig = new RefGenericConfigAdNetworksDetails(objAdNetworksJson);
    }

    public final void loadTagConfig() {
        JSONObject tagAdNetworksDetailsJson = configData.optJSONObject("tag");
        // The "tag" section goes into the inherited tagDetails field, not into a field of this
        // class.
        tagDetails = new RefJsonConfigAdNetworksDetails(tagAdNetworksDetailsJson);
    }
}
