package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Yandex's rewarded config: where its JSON ad response sits and how to read it ("a_data", "i_data", "t_data",
 * as AdDataParser takes them), and the response's VAST URL key ("url"; no config was delivered without it).
 */
class VastConfig2(obj: JSONObject?) : AdConfigBase(obj, "rewarded"), ParserConfig {
    /**
     * A missing or empty "url" gives null.
     */
    fun url(): String? = configData.optString("url").takeIf { it.isNotEmpty() }

    override fun getDataConfig() = RefStringConfigAdNetworksDetails(configData.optJSONObject("a_data"))

    override fun getImageConfig() = RefStringConfigAdNetworksDetails(configData.optJSONObject("i_data"))

    override fun getTextConfig() = RefStringConfigAdNetworksDetails(configData.optJSONObject("t_data"))
}
