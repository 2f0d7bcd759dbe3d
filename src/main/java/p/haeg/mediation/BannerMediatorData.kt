package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class BannerMediatorData(dataObject: JSONObject?) : AdConfigBase(dataObject, "banner") {

    lateinit var mediatorObject: RefGenericConfigAdNetworksDetails

    override fun parse() {
        super.parse()
        parseMediatorObject()
    }

    fun parseMediatorObject() {
        mediatorObject = RefGenericConfigAdNetworksDetails(getJson().optJSONObject("m_obj"))
    }
}
