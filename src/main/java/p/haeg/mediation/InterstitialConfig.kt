/*
 * Interstitial format config that passes its JSON to AdFormatConfig under the "interstitial"
 * label.
 */
package p.haeg.mediation

import org.json.JSONObject

internal class InterstitialConfig(jo: JSONObject?) : AdFormatConfig(jo, "interstitial")
