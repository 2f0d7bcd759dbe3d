package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference
import org.json.JSONObject

class RewardedVastAd(private val config: VastConfig2?) : AdDataHolder<Any>(), VastResolver {

    private var creativeId: String = ""
    private var json: JSONObject? = null
    private var vastXml: String? = null
    private var dataType: AdDataType = AdDataType.VAST

    override fun getMediaType() = LoadType.VIDEO

    override fun getCreativeId(): String {
        return creativeId
    }

    override fun getNativeAdType(): AdPlacementType {
        return if (isJsonType()) AdPlacementType.REWARDED_AD_JSON else AdPlacementType.REWARDED_AD_VAST
    }

    override fun getData(): Any? {
        return if (dataType == AdDataType.JSON) json else vastXml
    }

    override fun clear() {
        vastXml = null
    }

    fun isJsonType(): Boolean = dataType == AdDataType.JSON

    override fun loadAd(adView: WeakReference<Any>) {
        if (vastXml.isNullOrBlank() && ClassUtils.isClassPresent("com.yandex.mobile.ads.rewarded.RewardedAd")) {
            (adView.get() as? JSONObject)?.let { obj ->
                if (config != null && config.url() != null) {
                    val result =  parseResponse(obj.toString(), config)
                    creativeId = result.creativeId ?: ""
                    json = result.json
                    vastXml = result.vast
                    dataType = result.adDataType
                }
            }
        }
    }

    override fun onDetach() = Unit
}
