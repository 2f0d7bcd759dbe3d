/*
 * Passes its JSON and the "banner" name unchanged to AdFormatConfig.
 */
package p.haeg.mediation

import org.json.JSONObject

internal class BannerAdConfig(obj: JSONObject) : AdFormatConfig(obj, "banner")
