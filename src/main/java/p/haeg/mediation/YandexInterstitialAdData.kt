package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.yandex.mobile.ads.interstitial.InterstitialAd

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Yandex interstitial ad data holder and parser
 */
internal class YandexInterstitialAdData(
    private val config: AdResponseConfig?
) : AdDataHolder<Any>(), AdDataParser {

    private var jsonData: JSONObject? = null
    private var stringData: String? = null
    private var adMarkup: String = ""
    private var dataType: AdDataType = AdDataType.JSON

    override fun getDataType(): AdDataType {
        return dataType
    }

    override fun getLoadPriority(): LoadType {
        return LoadType.NORMAL
    }

    override fun getAdMarkup(): String {
        return adMarkup
    }

    override fun getAdNetworkType(): AdPlacementType {
        return AdPlacementType.INTERSTITIAL_AD_JSON
    }

    override fun getData(): Any? {
        return when (dataType) {
            AdDataType.JSON -> jsonData
            else -> stringData
        }
    }

    override fun clearData() {
        jsonData = null
        stringData = null
    }

    fun isJsonData(): Boolean = dataType == AdDataType.JSON

    override fun loadAdData(uiElement: WeakReference<Any?>) {
        if (jsonData == null && stringData == null) {
            if (ClassUtils.isClassAvailable("com.yandex.mobile.ads.interstitial.InterstitialAd")) {
                val adResponse = (uiElement.get() as? InterstitialAd)?.let { interstitialAd ->
                    config?.getAdDataDetails()?.let {
                        AdResultFactory.create(
                            AdDataSource.YANDEX_INTERSTITIAL_DATA,
                            interstitialAd,
                            it.key,
                            it.md
                        )
                    }
                }?.getResult()
                
                adResponse?.let {
                    val extractionResult = parseAdData(it, config)
                    adMarkup = extractionResult.creativeId ?: ""
                    jsonData = extractionResult.json
                    stringData = extractionResult.vast
                    dataType = extractionResult.adDataType
                }
            }
        }
    }

    override fun cleanup() {
        // No special cleanup needed for Yandex Interstitial Ad
    }
}
