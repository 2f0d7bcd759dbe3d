/*
 * Builds an LTV event request: session metadata and the ad list form a JSON body, which is wrapped
 * without ad, app or device details, and getUrl supplies the endpoint through apiUrl.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.features.ltv.LtvAd
import com.mibefen.sdk.engine.features.ltv.LtvMetaData

internal class LtvEventRequest<T>(
    private val ltvMetaData: LtvMetaData,
    private val ltvAds: List<LtvAd>
) : BaseEventRequest<T>() {

    override fun buildRequestBody(): AdRequestBody2 {

        // number_of_ads comes from the list size, so it always matches the entries written under
        // ads; schema_ver tags the body with SCHEMA_VERSION.
        val params = AdRequestBody2()
            .put("start_session", ltvMetaData.start_session)
            .put("end_session", ltvMetaData.end_session)
            .put("duration", ltvMetaData.duration)
            .put("threshold_time", ltvMetaData.threshold_time)
            .put("number_of_ads", ltvAds.size)
            .put("schema_ver", SCHEMA_VERSION)
            .putList("ads", ltvAds)
            .build()

        val ltvAdRequest = AdRequest(true)

        return ltvAdRequest.build(
            /* includeAdDetails = */ false,
            /* includeAppDetails = */ false,
            /* includeDevice = */ false,
            /* key = */ "json",
            /* params = */ params
        )
    }

    override fun getUrl(): String =
        apiUrl("//gw.service.example/api/", "ltvEndpoint", "v1/sdkltv")

    companion object {
        private const val SCHEMA_VERSION = "1.2.1"
    }
}
