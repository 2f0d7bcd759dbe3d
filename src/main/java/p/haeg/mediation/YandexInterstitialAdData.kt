/*
 * Reads a Yandex interstitial's response string by reflection, guided by the config's additional
 * data. It then parses that string into JSON, VAST text, a creative id and a data type.
 * attachAdView fills these in; getData returns the JSON or the string form according to the stored
 * type.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.yandex.mobile.ads.interstitial.InterstitialAd

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Yandex interstitial ad data holder and parser
 */
internal class YandexInterstitialAdData(
    private val config: InterstitialAdConfig?
) : AdDataHolder<Any>(), AdDataParser {

    private var jsonData: JSONObject? = null
    private var stringData: String? = null
    private var adMarkup: String = ""
    /**
     * Starts as JSON, so before a successful parse getData returns the still-null JSON field.
     */
    private var dataType: AdDataType = AdDataType.JSON

    override fun getDataType(): AdDataType {
        return dataType
    }

    override fun getCreativeType(): LoadType {
        return LoadType.NORMAL
    }

    override fun getMarkup(): String {
        return adMarkup
    }

    override fun getNativeAdType(): AdPlacementType {
        return AdPlacementType.INTERSTITIAL_AD_JSON
    }

    override fun getData(): Any? {
        return when (dataType) {
            AdDataType.JSON -> jsonData
            else -> stringData
        }
    }

    /**
     * Only the payloads are reset; markup and data type keep their last values. With both payloads
     * null again, the next attachAdView parses anew.
     */
    override fun clear() {
        jsonData = null
        stringData = null
    }

    fun isJsonData(): Boolean = dataType == AdDataType.JSON

    override fun attachAdView(uiElement: WeakReference<Any>) {
        if (jsonData == null && stringData == null) {
            // The class check comes first, so the InterstitialAd cast is not reached when the
            // Yandex library is absent.
            if (ClassUtils.isClassAvailable("com.yandex.mobile.ads.interstitial.InterstitialAd")) {
                val adResponse = (uiElement.get() as? InterstitialAd)?.let { interstitialAd ->
                    config?.getAdditionalData()?.let {
                        ReflectionUtils2.findString(
                            AdDataSource.YANDEX_INTERSTITIAL_DATA,
                            interstitialAd,
                            it.key,
                            it.md
                        )
                    }
                }?.value() as? String
                
                adResponse?.let {
                    // Without a config nothing is parsed and every field keeps its old value. A
                    // missing creative id stores empty markup.
                    val extractionResult = parseAdData(it, config ?: return@let)
                    adMarkup = extractionResult.creativeID ?: ""
                    jsonData = extractionResult.json
                    stringData = extractionResult.vast
                    dataType = extractionResult.adDataType
                }
            }
        }
    }

    override fun onDetach() {
        // No special cleanup needed for Yandex Interstitial Ad
    }
}
