/*
 * Holds a rewarded video creative that is either VAST XML or JSON, parsed with the given
 * VastConfig2 from a JSONObject handed to attachAdView. dataType decides which of the two getData
 * returns and which placement type is reported. It stays VAST until a parse sets it.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class RewardedVastAd(private val config: VastConfig2?) : AdDataHolder<Any>(), AdDataParser {

    private var creativeId: String = ""
    private var json: JSONObject? = null
    private var vastXml: String? = null
    private var dataType: AdDataType = AdDataType.VAST

    override fun getCreativeType() = LoadType.VIDEO

    override fun getCreativeId(): String {
        return creativeId
    }

    override fun getNativeAdType(): AdPlacementType {
        return if (isJsonType()) AdPlacementType.REWARDED_AD_JSON else AdPlacementType.REWARDED_AD_VAST
    }

    override fun getData(): Any? {
        return if (dataType == AdDataType.JSON) json else vastXml
    }

    /**
     * Returns to the starting state, including creativeId, so the next attachAdView can parse
     * again.
     */
    override fun clear() {
        vastXml = null
        json = null
        creativeId = ""
        dataType = AdDataType.VAST
    }

    fun isJsonType(): Boolean = dataType == AdDataType.JSON

    fun isAdAvailable(): Boolean = json != null || !vastXml.isNullOrBlank()

    override fun getDataType(): AdDataType = dataType

    override fun getVastMarkup(): String? = vastXml

    override fun attachAdView(adView: WeakReference<Any>) {
        // Parses only when no VAST XML is held, the com.yandex RewardedAd class is present, the ad
        // object is a JSONObject and the config has a URL. Otherwise nothing changes.
        if (vastXml.isNullOrBlank() && ClassUtils.isClassAvailable("com.yandex.mobile.ads.rewarded.RewardedAd")) {
            (adView.get() as? JSONObject)?.let { obj ->
                if (config != null && config.url() != null) {
                    val result =  parseAdData(obj.toString(), config)
                    creativeId = result.creativeID ?: ""
                    json = result.json
                    vastXml = result.vast
                    dataType = result.adDataType
                }
            }
        }
    }

    override fun onDetach() = Unit
}
