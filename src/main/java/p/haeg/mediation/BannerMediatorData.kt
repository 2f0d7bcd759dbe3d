/*
 * Parses the banner section of a mediator config and wraps its nested "m_obj" and "obj" JSON
 * objects. Both lateinit fields are set only by parse, which runs the base parse first, so reading
 * them before parse throws.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class BannerMediatorData(dataObject: JSONObject?) : AdConfigBase(dataObject, "banner") {

    lateinit var mediatorObject: RefGenericConfigAdNetworksDetails

    /** The banner's own object inside the mediator's ("obj"). */
    lateinit var bannerObject: RefGenericConfigAdNetworksDetails

    override fun parse() {
        super.parse()
        parseMediatorObject()
        bannerObject = RefGenericConfigAdNetworksDetails(getJson().optJSONObject("obj"))
    }

    fun parseMediatorObject() {
        mediatorObject = RefGenericConfigAdNetworksDetails(getJson().optJSONObject("m_obj"))
    }
}
