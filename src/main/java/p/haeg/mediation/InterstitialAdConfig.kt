package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialAdConfig(obj: JSONObject) : AdUnitConfig(obj, "interstitial") {

    private lateinit var additionalData: RefStringConfigAdNetworksDetails

    fun setAdditionalData(additionalData: RefStringConfigAdNetworksDetails) {
        this.additionalData = additionalData
    }

    override fun init() {
        super.init()
        loadAdditionalData()
    }

    fun loadAdditionalData() {
        setAdditionalData(RefStringConfigAdNetworksDetails(getJson()?.optJSONObject("a_data")))
    }

    fun getAdditionalData(): RefStringConfigAdNetworksDetails {
        return this.additionalData
    }

}
