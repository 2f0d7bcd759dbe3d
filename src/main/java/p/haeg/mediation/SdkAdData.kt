package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The data of a Unity Ads interstitial not shown yet, loaded through [mediatorSdk]: the ad's payload (the
 * string holding its "adMarkup" or "contentType") is found in the ad object, to the Unity config's object
 * depth, and parsed as [AdContent] parses the shown ad's.
 */
internal class SdkAdData(private val mediatorSdk: AdSdk) : AdDataHolder<Any>() {

    private val content = AdContent(AdFormat.INTERSTITIAL)

    override fun attachAdView(adView: WeakReference<Any>) {
        val ad = adView.get() ?: return
        // Null when the interstitial config is missing or of another type; the search then uses
        // the default depth of five.
        val depth = (AdConfigRegistry.getConfig(AdSdk.UNITY, AdFormat.INTERSTITIAL) as? UnityInterstitialConfig)?.obj?.md
        // A string ad is its own payload. Otherwise adMarkup is tried before contentType, both
        // ignoring case. With neither found, nothing is attached.
        val payload = (ad as? String)
            ?: ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, ad, "adMarkup", depth)?.value() as? String
            ?: ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, ad, "contentType", depth)?.value() as? String
            ?: return
        // Every getter below answers from this parsed content.
        content.attachAdView(WeakReference(payload))
    }

    override fun getData(): Any? = content.getData()

    override fun getDataType(): AdDataType = content.getDataType()

    override fun getCreativeId(): String = content.getCreativeId()

    override fun getCreativeType(): LoadType = content.getCreativeType()

    override fun getNativeAdType(): AdPlacementType? = content.getNativeAdType()

    override fun getMarkup(): String? = content.getMarkup()

    override fun getVastMarkup(): String? = content.getVastMarkup()

    override fun reload() = content.reload()

    override fun clear() = content.clear()
}
