package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialAdConfig(obj: JSONObject) : AdConfigBase(obj, "interstitial") {

    private lateinit var additionalData: RefStringConfigAdNetworksDetails

    fun setAdditionalData(additionalData: RefStringConfigAdNetworksDetails) {
        this.additionalData = additionalData
    }

    override fun parse() {
        super.parse()
        loadAdditionalData()
    }

    fun loadAdditionalData() {
        setAdditionalData(RefStringConfigAdNetworksDetails(getJson().optJSONObject("a_data")))
    }

    fun getAdditionalData(): RefStringConfigAdNetworksDetails {
        return this.additionalData
    }

}
