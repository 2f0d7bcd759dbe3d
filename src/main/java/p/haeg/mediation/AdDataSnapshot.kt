package p.haeg.mediation

import org.json.JSONObject

/** The ad data a network's holder extracted for reports and the advertiser filter; [isFiltered] when filtered out. */
class AdDataSnapshot @JvmOverloads constructor(val data: JSONObject? = null, private val filtered: Boolean = false) {
    /**
     * False by default, so a snapshot built with data alone is kept.
     */
    fun isFiltered(): Boolean = filtered
}
