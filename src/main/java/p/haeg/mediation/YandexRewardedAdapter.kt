package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/** A Yandex rewarded ad's creative: its JSON ad response found in the ad object and parsed by the config. */
internal class YandexRewardedAdapter(private val config: VastConfig2?) : AdDataHolder<Any>(), AdDataParser {

    private var result: YandexExtractionResult? = null

    override fun attachAdView(adView: WeakReference<Any>) {
        // A found result is kept and later calls do nothing. A null result lets the next call try
        // again. Without Yandex's RewardedAd class, nothing is done.
        if (result != null || !ClassUtils.isClassAvailable("com.yandex.mobile.ads.rewarded.RewardedAd")) return
        val config = config ?: return
        val details = config.getDataConfig()
        // A non-String value leaves the result null.
        val response = ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, adView.get(), details.key, details.md)?.value() as? String
        result = response?.let { parseAdData(it, config) }
    }

    /**
     * Available with parsed JSON or a non-blank VAST.
     */
    fun isAdAvailable(): Boolean = result?.json != null || !result?.vast.isNullOrBlank()

    override fun getData(): Any? = if (result?.adDataType == AdDataType.VAST) result?.vast else result?.json

    override fun getDataType(): AdDataType = result?.adDataType ?: AdDataType.UNKNOWN

    override fun getCreativeType(): LoadType = result?.adMediaType ?: LoadType.UNKNOWN

    override fun getCreativeId(): String = result?.creativeID.orEmpty()

    override fun getVastMarkup(): String? = result?.vast

    override fun getNativeAdType(): AdPlacementType =
        if (getDataType() == AdDataType.VAST) AdPlacementType.REWARDED_AD_VAST else AdPlacementType.REWARDED_AD_JSON

    override fun clear() {
        result = null
    }
}
