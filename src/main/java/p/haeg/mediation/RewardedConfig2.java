/*
 * Parses the "rewarded" section of the configuration. parse runs the base parsing first and then
 * builds detail objects from the "max_adview" and "wv" sub-objects. The getters return null until
 * parse has run. If a key is missing or is not an object, optJSONObject returns null, and the
 * details are built from null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class RewardedConfig2 extends AdConfigBase {

    public RefGenericConfigAdNetworksDetails maxAdViewDetails;
    public RefGenericConfigAdNetworksDetails webViewDetails;

    public RewardedConfig2(JSONObject config) {
        super("rewarded", config);
    }

    @Override
    public void parse() {
        super.parse();
        parseMaxAdViewConfig();
        parseWebViewConfig();
    }

    public RefGenericConfigAdNetworksDetails getMaxAdViewDetails() {
        return maxAdViewDetails;
    }

    public RefGenericConfigAdNetworksDetails getWebViewDetails() {
        return webViewDetails;
    }

    public final void parseMaxAdViewConfig() {
        JSONObject maxAdViewJson = configData.optJSONObject("max_adview");
        maxAdViewDetails = new RefGenericConfigAdNetworksDetails(maxAdViewJson);
    }

    public final void parseWebViewConfig() {
        JSONObject webViewJson = configData.optJSONObject("wv");
        webViewDetails = new RefGenericConfigAdNetworksDetails(webViewJson);
    }

}
