/*
 * Wraps one private SharedPreferences file, opened lazily, with typed getters and setters plus
 * JSON object storage. Objects are kept as strings: putObject serializes through a caller's
 * JsonAdapter or one the converter builds for the class, and getObject or getObjectOrNull read the
 * string back through a lenient adapter. Single puts and remove go through the androidx edit
 * helper, which applies asynchronously, while removeKeys commits synchronously and logs a failed
 * commit. Object read failures fall back to a default or null instead of throwing.
 */
package io.privonor.wave

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.squareup.moshi.JsonAdapter

class SharedPrefsCache(
    private val context: Context,
    private val moshi: JsonConverter,

    ) {
    /**
     * Opening is deferred until the first read or write, so constructing the cache does not touch
     * storage.
     */
    private val sharedPreferences by lazy {
        context.getSharedPreferences(
            "privonor_programmatic_ref",
            Context.MODE_PRIVATE
        )
    }

    val preferences: SharedPreferences
        get() = sharedPreferences

    /**
     * Removes the stored value for the provided key.
     *
     * @param key         The key of the value to be removed.
     */
    fun remove(key: String) {
        preferences.edit {
            remove(key)
        }
    }

    class PersistenceException(message: String) : AdException(message)

    /**
     * Used only by putObject; the getters instead return the default or null when neither is
     * given.
     */
    private fun requireTypeOrAdapter(dataType: Class<*>?, adapter: JsonAdapter<*>?) {
        if (dataType == null && adapter == null) {
            throw PersistenceException("Either Class type or JsonAdapter must be provided for persisting objects")
        }
    }

    fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getStringSet(key: String, defaultValue: Set<String>): Set<String> {
        return preferences.getStringSet(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        preferences.edit {
            putInt(key, value)
        }
    }

    fun putLong(key: String, value: Long) {
        preferences.edit {
            putLong(key, value)
        }
    }

    fun putString(key: String, value: String?) {
        preferences.edit {
            putString(key, value)
        }
    }


    fun putStringSet(key: String, value: Set<String>) {
        preferences.edit {
            putStringSet(key, value)
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit {
            putBoolean(key, value)
        }
    }

    /**
     * Result is defaultValue when the key is absent, when no adapter can be chosen, when the
     * adapter yields null, or when parsing throws (which is logged); otherwise the decoded object.
     * A caller's adapter takes precedence over dataType.
     */
    fun <T : Any> getObject(
        key: String,
        dataType: Class<T>? = null,
        adapter: JsonAdapter<T>? = null,
        defaultValue: T?,
    ): T? {
        return try {
            preferences.getString(key, null)?.let { json ->
                val adapt = adapter ?: dataType?.let { moshi.getAdapter(it).lenient() as JsonAdapter<T> }
                if (adapt != null) {
                    adapt.fromJson(json)
                } else {
                    // Non-local return from getObject, bypassing the outer elvis.
                    return defaultValue
                }
            } ?: defaultValue
        } catch (e: Exception) {
            AnalyticsLogger.logException(LogCategory.Utils, "Cached object deserialization error", e)
            defaultValue
        }
    }

    /**
     * Same lookup as getObject, but null stands for every failure; log=false silences the
     * deserialization report.
     */
    fun <T : Any> getObjectOrNull(
        key: String,
        dataType: Class<T>? = null,
        adapter: JsonAdapter<T>? = null,
        log: Boolean = true,
    ): T? {
        return try {
            preferences.getString(key, null)?.let { json ->
                val adapt = adapter ?: dataType?.let { moshi.getAdapter(it).lenient() as JsonAdapter<T> }
                if (adapt != null) {
                    adapt.fromJson(json)
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            if (log) {
                AnalyticsLogger.logException(LogCategory.Utils, "Cached object deserialization error", e)
            }

            null
        }
    }


    /**
     * Throws PersistenceException when both dataType and adapter are null; serialization errors
     * are swallowed, logged only with reportException, and leave the stored value untouched.
     */
    fun <T : Any> putObject(
        key: String,
        obj: T?,
        dataType: Class<T>?,
        adapter: JsonAdapter<T>? = null,
        reportException: Boolean = false,
    ) {
        requireTypeOrAdapter(dataType, adapter)
        // Writing uses the converter's adapter without lenient, unlike the reads.
        val adapt = adapter ?: dataType?.let { moshi.getAdapter(it) as JsonAdapter<T> } ?: return
        val json: String? = if (reportException) {
            try {
                adapt.toJson(obj)
            } catch (exception: Exception) {
                AnalyticsLogger.logException(
                    LogCategory.Unknown,
                    "Unknown error happened",
                    exception
                )
                return
            }
        } else {
            try {
                adapt.toJson(obj)
            } catch (exception: Exception) {
                return
            }
        }
        json?.let {
            // Stored via putString, so the write is applied asynchronously.
            putString(key, it)
        }
    }

    /**
     * Batches every removal into one editor so all keys go in a single commit.
     */
    fun removeKeys(vararg keys: String) {
        val editor = preferences.edit()
        keys.forEach {
            editor.remove(it)
        }
        // commit blocks until written and returns false on failure, which is logged with the keys.
        if (!editor.commit()) {
            AnalyticsLogger.logError(
                LogCategory.Utils,
                "Error trying to remove stored data",
                "Keys" to keys
            )
        }
    }
}
