/*
 * Wraps an AdMob config JSON for one format. A full load also builds generic network details from
 * its nested "m_obj" object. genericDetails stays null until loadAll or loadGenericDetails runs.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

open class AdMobAdData(adMobObj: JSONObject?, format: String) :
    AdNetworkConfig3(adMobObj, format) {

    var genericDetails: RefGenericConfigAdNetworksDetails? = null
        private set

    override fun loadAll() {
        super.loadAll()
        loadGenericDetails()
    }

    fun loadGenericDetails() {
        genericDetails = RefGenericConfigAdNetworksDetails(json.optJSONObject("m_obj"))
    }
}
