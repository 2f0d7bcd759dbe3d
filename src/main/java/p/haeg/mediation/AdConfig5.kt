package p.haeg.mediation

import org.json.JSONObject

/** A format config's three ordered values (its primary, secondary and tertiary search depths). */
interface AdConfig5 {
    fun getPrimaryValue(): Int
    fun getSecondaryValue(): Int
    fun getTertiaryValue(): Int
}

/** The three values of a format's section of a network's config: `p`, `s` and `t`. */
class AdFormatSettings(obj: JSONObject?, adFormat: String) : AdConfig5 {
    /**
     * A missing or non-object format section reads as empty, so every value is 0.
     */
    private val section: JSONObject = obj?.optJSONObject(adFormat) ?: JSONObject()
    /**
     * optInt gives 0 for a missing or non-numeric key.
     */
    override fun getPrimaryValue(): Int = section.optInt("p")
    override fun getSecondaryValue(): Int = section.optInt("s")
    override fun getTertiaryValue(): Int = section.optInt("t")
}
