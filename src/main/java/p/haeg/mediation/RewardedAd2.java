/*
 * Configures an ad network entry for the rewarded format from the given JSON config.
 */
package p.haeg.mediation;

import org.json.JSONObject;

public class RewardedAd2 extends AdNetworkConfig4 {
	public RewardedAd2(JSONObject config) {
		super(config, "rewarded");
	}
}
