package p.haeg.mediation;

import org.json.JSONObject;

/*
 * Configuration for Interstitial format by network.
 */

public class InterstitialConfig2 extends AdNetworkConfig {

    /**
     * Hands the whole config to the base with the "interstitial" format key.
     */
    public InterstitialConfig2(JSONObject config) {
        super(config, "interstitial");
    }
}
