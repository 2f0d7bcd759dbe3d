package p.haeg.mediation

import android.content.Context
import android.content.SharedPreferences
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.utils.CachedField
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's persistent key-value store (SharedPreferences `mibefen_storage`) and its data files
 * (block list, wrapper JS) in the app's files dir. Before MibeFen has a context it keeps values in memory.
 */
class SharedStorage private constructor() {
    /**
     * Fallback while MibeFen has no context. It also caches cached-field JSON under "fields:"+key
     * and data files under "file:"+key.
     */
    private val memory = ConcurrentHashMap<String, Any>()

    /**
     * Looked up on every access, so writes go to prefs once a context exists. Values put in memory
     * before that are not moved over.
     */
    private val prefs: SharedPreferences?
        get() = MibeFen.getContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * With prefs present and a non-null default, an absent key gives the default, and memory is
     * never read.
     */
    fun getString(key: String, defaultValue: String?): String? =
        prefs?.getString(key, defaultValue) ?: (memory[key] as? String ?: defaultValue)

    fun putString(key: String, value: String?) {
        val p = prefs
        if (p != null) p.edit().putString(key, value).apply()
        else if (value == null) memory.remove(key) else memory[key] = value
    }

    /**
     * Memory is read only when prefs is missing, since getBoolean never returns null.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs?.getBoolean(key, defaultValue) ?: (memory[key] as? Boolean ?: defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        // apply() returns Unit, so memory is written only when prefs is missing.
        prefs?.edit()?.putBoolean(key, value)?.apply() ?: memory.put(key, value)
    }

    fun getLong(key: String, defaultValue: Long): Long =
        prefs?.getLong(key, defaultValue) ?: (memory[key] as? Long ?: defaultValue)

    fun putLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply() ?: memory.put(key, value)
    }

    fun contains(key: String): Boolean = prefs?.contains(key) ?: memory.containsKey(key)

    fun remove(key: String) {
        // Cleared from both, since a value may sit in memory from before a context existed.
        prefs?.edit()?.remove(key)?.apply()
        memory.remove(key)
    }

    /** The data file `fileKey` if `existKey` says it was saved, else "". */
    fun getRawData(fileKey: String, existKey: String): String {
        // The flag decides, not the file: an unflagged file reads as "".
        if (!getBoolean(existKey, false)) return ""
        val file = dataFile(fileKey) ?: return memory["file:$fileKey"] as? String ?: ""
        return try {
            if (file.exists()) file.readText() else ""
        } catch (e: Exception) {
            ErrorLogger.log(e)
            ""
        }
    }

    /** Saves the data file `fileKey` and marks it saved under `existKey`. */
    fun putRawData(fileKey: String, existKey: String, data: String) {
        val file = dataFile(fileKey)
        try {
            if (file != null) file.writeText(data) else memory["file:$fileKey"] = data
            // The flag is set only after the write succeeds. A failed write clears it, so the next
            // read gives "".
            putBoolean(existKey, true)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            putBoolean(existKey, false)
        }
    }

    /** The cached reflection path stored under `key`. */
    fun getCachedFields(key: String, parser: (JSONObject) -> CachedField?): CachedFieldList<CachedField> {
        val fields = CachedFieldList<CachedField>()
        // The memory copy, filled by putCachedFields or addAll, is read before prefs.
        val raw = memory["fields:$key"] as? String ?: getString(key, null) ?: return fields
        try {
            val array = JSONArray(raw)
            for (i in 0 until array.length()) {
                // Entries that are not objects, or that the parser rejects, are skipped. A JSON
                // error keeps the fields added so far.
                array.optJSONObject(i)?.let(parser)?.let { fields.add(it) }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        return fields
    }

    fun putCachedFields(key: String, fields: List<CachedField>) {
        val array = JSONArray()
        fields.forEach { array.put(it.toJSONObject()) }
        val raw = array.toString()
        memory["fields:$key"] = raw
        putString(key, raw)
    }

    /** Loads the stored values of the keys into memory, for the reads that follow. */
    fun addAll(keys: Array<String>) {
        // Keys with no stored string are skipped.
        keys.forEach { key -> getString(key, null)?.let { memory["fields:$key"] = it } }
    }

    private fun dataFile(fileKey: String): File? =
        MibeFen.getContext()?.let { File(File(it.filesDir, DIR_NAME).apply { mkdirs() }, fileKey) }

    companion object {
        private const val PREFS_NAME = "mibefen_storage"
        private const val DIR_NAME = "mibefen"
        private val instance = SharedStorage()

        @JvmStatic
        fun getInstance(): SharedStorage = instance
    }
}
