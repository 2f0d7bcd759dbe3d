package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * A mediator's format config for prebid (the in-app bidding gate of [AdLoaderFactory]): which prebid adapters
 * the mediator's format serves and where their data sits ([formatHandler]).
 */
class MediationPrebidConfig(formatConfig: JSONObject?) {
    val formatHandler: MediationAdNetworkConfig? = MediationAdNetworkConfig.fromJSONObject(formatConfig)

    /**
     * The format is looked up lowercased: a format named BANNER reads "banner"; a missing mediator
     * or format gives null.
     */
    companion object {
        /** The config of [mediationSdk]'s [adFormat] in the PREBID section of the SDK config: `{"MAX": {"banner": {...}}}`. */
        fun forMediator(mediationSdk: AdSdk, adFormat: AdFormat): MediationPrebidConfig? =
            AdConfigRegistry.getInstance().getSection(AdSdk.PREBID).optJSONObject(mediationSdk.name)
                ?.optJSONObject(adFormat.name.lowercase())?.let { MediationPrebidConfig(it) }
    }
}
