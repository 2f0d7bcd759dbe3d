/*
 * Reads the application's manifest meta-data and interprets keys as booleans or strings. The
 * bundle is loaded lazily and only once. If loading throws, the exception is reported and the
 * bundle stays null, so every lookup returns its default. getBoolean tries a text form first, then
 * an integer 1 or 0, then a real boolean.
 */
package io.privonor.wave

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

internal class ManifestMetadataReader internal constructor(
    private val context: Context
) {

    private val metadata: Bundle? by lazy {
        loadMetadata()
    }

    private fun loadMetadata(): Bundle? = executionCatching {
        // API 33 and later take the flags-object overload, while older releases need the
        // deprecated int-flag form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        }.metaData
    }

    /**
     * Matching ignores case, so "YES" becomes "yes" and gives true. "maybe" gives null, which lets
     * getBoolean fall through to the integer check.
     */
    private fun parseBooleanMeta(key: String): Boolean? = metadata?.getString(key)
        ?.lowercase()?.let { value ->
            when (value) {
                "0", "false", "no" -> false
                "1", "true", "yes" -> true
                else -> null
            }
        }

    /**
     * A missing or non-int value comes back as the -1 default and maps to null, as does any value
     * other than 1 or 0.
     */
    private fun parseIntMeta(key: String): Boolean? = metadata?.getInt(key, -1)?.let { value ->
        when (value) {
            1 -> true
            0 -> false
            else -> null
        }
    }

    fun getBoolean(key: String, def: Boolean): Boolean = parseBooleanMeta(key)
        ?: parseIntMeta(key)
        ?: metadata?.getBoolean(key, def)
        ?: def

    internal fun getString(key: String, def: String? = null): String? = metadata?.getString(key, def)
}
