package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

/**
 * The remote config's recipe for a JSON ad response (AdDataParser): where the ad's media list sits (data),
 * and the keys of its image and text assets.
 */
interface ParserConfig {
    /**
     * Where the media list sits in the response; the two below give the asset keys.
     */
    fun getDataConfig(): RefStringConfigAdNetworksDetails

    fun getImageConfig(): RefStringConfigAdNetworksDetails

    fun getTextConfig(): RefStringConfigAdNetworksDetails
}
