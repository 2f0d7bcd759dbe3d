/*
 * Holds an interstitial ad delivered as a JSON object. attachAdView parses it once, using
 * parseAdData and the config's parser settings, into markup, JSON data, VAST text and a data type.
 * The getters then serve those fields according to that type.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import java.lang.ref.WeakReference

class JsonAdContent(val config: InterstitialAdConfig?) :
    AdDataHolder<Any>(),
    AdDataParser{

    var jsonData: JSONObject? = null
    var stringData: String? = null
    var adMarkup: String = ""
    /**
     * Starts as JSON, so before any parse isJsonData is true and getData returns jsonData.
     */
    private var dataType: AdDataType = AdDataType.JSON

    override fun getMarkup(): String = adMarkup
    override fun getDataType(): AdDataType = dataType
    /**
     * Returns stringData only when the parsed type is VAST, and null for any other type.
     */
    override fun getVastMarkup(): String? = stringData.takeIf { dataType == AdDataType.VAST }
    override fun getCreativeType(): LoadType = LoadType.NORMAL

    override fun getNativeAdType() = AdPlacementType.INTERSTITIAL_AD_JSON

    override fun getData(): Any? {
        return if (dataType == AdDataType.JSON) jsonData else stringData
    }

    /**
     * adMarkup and dataType are kept, and the nulled fields let a later attachAdView parse again.
     */
    override fun clear() {
        jsonData = null
        stringData = null

    }

    fun isJsonData(): Boolean {
        return dataType == AdDataType.JSON
    }

    override fun attachAdView(adView: WeakReference<Any>) {
        // Runs only while both data fields are null, so parsed data is not overwritten.
        if (jsonData == null && stringData == null) {
            // A collected reference or a value that is not a JSONObject yields null, and nothing
            // happens.
            val data: JSONObject? = adView.get() as? JSONObject
            data?.let { rawData ->
                val adConfig = config
                // Parsing needs a configuration that carries parser settings
                if (adConfig != null && adConfig.parserConfig != null) {
                    val result = parseAdData(rawData.toString(), adConfig)
                    adMarkup = result.tag ?: ""
                    jsonData = result.json
                    stringData = result.vast
                    dataType = result.adDataType
                }
            }
        }
    }

    override fun onDetach() {}
}
