package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Base of a network's config of one ad format: [configData] is the format's section ([adFormat]) of the
 * network's JSON config; [parse] reads the subclass's entries from it. [source] is the reflection path id
 * the config's creative id is searched under, where it has one; [tagDetails] where the ad's tag is found.
 */
open class AdConfigBase @JvmOverloads constructor(
    obj: JSONObject?,
    adFormat: String?,
    @JvmField val source: AdDataSource = AdDataSource.UNCACHEABLE,
) {
    /**
     * Same as the primary constructor, with source first, for Java callers.
     */
    constructor(source: AdDataSource, obj: JSONObject?, adFormat: String?) : this(obj, adFormat, source)

    constructor(adFormat: String, obj: JSONObject?) : this(obj, adFormat)

    /**
     * A null adFormat or a missing or non-object section gives an empty object, so parse() always
     * has JSON to read.
     */
    @JvmField
    protected var configData: JSONObject = adFormat?.let { obj?.optJSONObject(it) } ?: JSONObject()

    @JvmField
    var tagDetails: RefJsonConfigAdNetworksDetails? = null

    /** The search depth of the format's own object, from its section's `md`. */
    val adNetworksDetails: RefGenericConfigAdNetworksDetails
        get() = RefGenericConfigAdNetworksDetails(configData)

    /**
     * parse() runs from the base init, before the subclass's property initializers. A field it
     * sets that has its own initializer is overwritten afterwards, and it must not read such
     * fields.
     */
    init {
        parse()
    }

    /** Reads the subclass's entries from [configData]; called once constructed. */
    open fun parse() {}

    fun getJson(): JSONObject = configData
}
