/*
 * Native-format config that, on each loadConfig, rebuilds the title and store URL details from the
 * "t_data" and "s_data" objects of its JSON. getTitleData and getStoreURLData throw until
 * loadConfig, or both load methods, has run, because the fields are lateinit.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class NativeAdConfig(
    config: JSONObject?,
) : AdFormatConfig(config, AdFormat.NATIVE.name.lowercase()) {

    private lateinit var storeURLData: RefStringConfigAdNetworksDetails
    private lateinit var titleData: RefStringConfigAdNetworksDetails

    override fun loadConfig() {
        super.loadConfig()
        loadTitleData()
        loadStoreUrlData()
    }

    fun getStoreURLData() = storeURLData
    fun getTitleData() = titleData

    fun loadStoreUrlData() {
        // A missing "s_data" object gives null to the details constructor, as does a missing
        // "t_data" below.
        storeURLData = RefStringConfigAdNetworksDetails(
            getConfigJson().optJSONObject("s_data"),
            "store_url",
            "",
            7
        )
    }

    fun loadTitleData() {
        titleData = RefStringConfigAdNetworksDetails(
            getConfigJson().optJSONObject("t_data"),
            "title",
            "",
            7
        )
    }
}
