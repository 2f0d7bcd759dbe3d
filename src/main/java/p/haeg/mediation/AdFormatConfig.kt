package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

import org.json.JSONObject

/**
 * Base class for ad-format ad network configurations.
 * @param obj The JSON object containing the base config.
 */
abstract class AdFormatConfig(obj: JSONObject?, adFormat: String) : AdConfigBase(obj, adFormat) {
    /**
     * Web view config.
     */
    lateinit var wv: RefGenericConfigAdNetworksDetails

    /**
     * Object config.
     */
    lateinit var obj: RefGenericConfigAdNetworksDetails

    /**
     * Dynamic web view poller config.
     */
    lateinit var dynamicWV: RefDynamicPollerConfigAdNetworksDetails

    /**
     * Config read from the "lp_adap" key.
     */
    lateinit var lpAdapterConfig: RefGenericConfigAdNetworksDetails

    private var configJson: JSONObject

    init {
        // A null obj or a missing format key both give an empty object, so every later lookup
        // returns null rather than throwing.
        configJson = obj?.optJSONObject(adFormat).let {
            it ?: JSONObject()
        }
        // Overrides of loadConfig run here, before the subclass's own property initializers, so
        // they must not rely on them.
        loadConfig()
    }

    /** Reads the format's entries; a subclass adds its own. */
    open fun loadConfig() {
        // Fills wv, obj and dynamicWV; lp_adap is read afterwards.
        initConfigs()
        initLpAdapterConfig()
    }

    fun getConfigJson(): JSONObject = configJson

    private fun initDynamicWvConfig() =
        configJson.optJSONObject("wv_dpc").let {
            dynamicWV = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(it)
        }

    /**
     * A missing "lp_adap" key passes null to the constructor, and the property is still assigned.
     */
    private fun initLpAdapterConfig() =
        configJson.optJSONObject("lp_adap").let {
            lpAdapterConfig = RefGenericConfigAdNetworksDetails(it)
        }

    private fun initObjConfig() =
        configJson.optJSONObject("obj").let {
            obj = RefGenericConfigAdNetworksDetails(it)
        }

    private fun initConfigs() {
        initWvConfig()
        initObjConfig()
        initDynamicWvConfig()
    }

    private fun initWvConfig() =
        configJson.optJSONObject("wv").let {
            wv = RefGenericConfigAdNetworksDetails(it)
        }
}
