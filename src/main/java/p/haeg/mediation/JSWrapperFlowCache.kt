/*
 * Holds mutable state for a JS wrapper flow: two atomic flags, a location, trigger and blocking
 * flags, and a growing JSONArray of entries. Entries come from a JSON string, from URLs wrapped as
 * {"url": value} objects, or from another array, always appended with no deduplication.
 * clearEntries drops the entries and the location but leaves every flag alone. equals, hashCode
 * and toString are written out by hand over the same six values.
 */
package p.haeg.mediation

import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal data class JSWrapperFlowCache(
    val arityDetectedHoldProcessing: AtomicBoolean = AtomicBoolean(false),
    val arityWasDetected: AtomicBoolean = AtomicBoolean(false),
    private var location: String? = null,
    private var isTriggeredFromJSWrapper: Boolean = false,
    private var isBlockingEnabled: Boolean = true,
    private var entriesJsonArray: JSONArray = JSONArray(),
) {

    // ========== Getters ==========

    fun getLocation(): String? = location

    fun getIsBlockingEnabled(): Boolean = isBlockingEnabled

    /**
     * Returns the live array, so the caller's changes alter the cache until clearEntries swaps in
     * a new array.
     */
    fun getEntriesJsonArray(): JSONArray = entriesJsonArray

    fun getIsTriggeredFromJSWrapper(): Boolean = isTriggeredFromJSWrapper


    // ========== Setters ==========

    fun setBlockingEnabled(enabled: Boolean) {
        isBlockingEnabled = enabled
    }

    fun setLocation(location: String?) {
        this.location = location
    }

    fun setTriggeredFromJSWrapper(triggered: Boolean) {
        isTriggeredFromJSWrapper = triggered
    }

    // ========== Entry Management ==========

    fun addEntriesFromJson(jsonString: String) {
        // A string that does not parse as an array throws before anything is appended, so the
        // entries stay unchanged.
        try {
            addEntries(JSONArray(jsonString))
        } catch (e: JSONException) {
            // Error handling - JSON parsing failed, skip
        }
    }

    fun addUrlEntries(values: Set<String>) {
        try {
            values.forEach {
                val jsonObject = JSONObject()
                jsonObject.put("url", it)
                entriesJsonArray.put(jsonObject)
            }
        } catch (e: JSONException) {
            // Ignored
        }
    }

    /**
     * Elements are appended in index order, and duplicates of existing entries are kept.
     */
    fun addEntries(jsonArray: JSONArray) {
        (0 until jsonArray.length()).forEach {
            entriesJsonArray.put(jsonArray[it])
        }
    }

    /**
     * Arrays returned earlier by getEntriesJsonArray keep their old contents, because a new array
     * replaces the old one rather than being emptied.
     */
    fun clearEntries() {
        location = null
        entriesJsonArray = JSONArray()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JSWrapperFlowCache) return false
        // AtomicBoolean does not override equals, so two caches holding separate flag objects are
        // unequal even when the values match.
        if (arityDetectedHoldProcessing != other.arityDetectedHoldProcessing) return false
        if (arityWasDetected != other.arityWasDetected) return false
        if (location != other.location) return false
        if (isTriggeredFromJSWrapper != other.isTriggeredFromJSWrapper) return false
        if (isBlockingEnabled != other.isBlockingEnabled) return false
        if (entriesJsonArray != other.entriesJsonArray) return false
        return true
    }

    /**
     * Uses the 31-multiplier scheme, with a null location counting 0 and each boolean counting 1
     * or 0.
     */
    override fun hashCode(): Int {
        var result = arityDetectedHoldProcessing.hashCode()
        result = 31 * result + arityWasDetected.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (if (isTriggeredFromJSWrapper) 1 else 0)
        result = 31 * result + (if (isBlockingEnabled) 1 else 0)
        result = 31 * result + entriesJsonArray.hashCode()
        return result
    }

    override fun toString(): String {
        return "JSWrapperFlowCache(arityDetectedHoldProcessing=$arityDetectedHoldProcessing, " +
                "arityWasDetected=$arityWasDetected, location=$location, " +
                "isTriggeredFromJSWrapper=$isTriggeredFromJSWrapper, isBlockingEnabled=$isBlockingEnabled, " +
                "entriesJsonArray=$entriesJsonArray)"
    }


}
