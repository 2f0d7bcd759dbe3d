/*
 * Reads interstitial settings from JSON. parse runs the base parsing and then wraps "a_data" as
 * the additional data that getDataConfig returns. Image and text settings are rebuilt from
 * "i_data" and "t_data" on each call.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialAdConfig(obj: JSONObject) : AdConfigBase(obj, "interstitial"), ParserConfig {

    /**
     * Reading this before parse or setAdditionalData throws UninitializedPropertyAccessException.
     */
    private lateinit var additionalData: RefStringConfigAdNetworksDetails

    fun setAdditionalData(additionalData: RefStringConfigAdNetworksDetails) {
        this.additionalData = additionalData
    }

    override fun parse() {
        super.parse()
        loadAdditionalData()
    }

    fun loadAdditionalData() {
        // optJSONObject gives null when "a_data" is missing, and that null goes to the wrapper.
        setAdditionalData(RefStringConfigAdNetworksDetails(getJson().optJSONObject("a_data")))
    }

    fun getAdditionalData(): RefStringConfigAdNetworksDetails {
        return this.additionalData
    }

    /** This config, when it carries the JSON response's parser settings (its "a_data"). */
    val parserConfig: ParserConfig?
        get() = takeIf { getJson().has("a_data") }

    override fun getDataConfig(): RefStringConfigAdNetworksDetails = getAdditionalData()

    override fun getImageConfig() = RefStringConfigAdNetworksDetails(getJson().optJSONObject("i_data"))

    override fun getTextConfig() = RefStringConfigAdNetworksDetails(getJson().optJSONObject("t_data"))

}
