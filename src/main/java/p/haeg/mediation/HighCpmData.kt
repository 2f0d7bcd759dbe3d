package p.haeg.mediation

import org.json.JSONObject

/** A high-CPM incident (EventType2.ON_HIGH_CPM_INCIDENT): the ad's revenue and what was known of it. */
class HighCpmData {
    data class Incident @JvmOverloads constructor(val cpm: Double, val details: JSONObject? = null)
}
