/*
 * Expands bracketed macros in tracking URLs. `replaceMacros` looks for each `MacroType` key in the
 * input URL and builds a value for every key it finds. Values come from a random number, the
 * clock, the package name, a fixed partner string or the caller's `VastMacroData`. Every
 * occurrence of a key is replaced, and a null value leaves the key text in place. Most values go
 * through a URL encoder that writes spaces as %20.
 */
package io.privonor.wave

import java.net.URLEncoder
import kotlin.random.Random

internal class TimeTracker(
    private val applicationInfoProvider: PackageInfoProvider
) {
    /**
     * `URLEncoder` turns spaces into "+" and a literal "+" into "%2B", so only space-derived
     * pluses become "%20"; for example, "a b+c" becomes "a%20b%2Bc".
     */
    private val urlEncoder: (String) -> String = { input ->
        URLEncoder.encode(input, "UTF-8").replace("+", "%20")
    }

    fun replaceMacros(url: String, macroData: VastMacroData): String {
        var processedUrl = url
        // Only macros present in the input are evaluated, so absent ones cost no random draw or
        // clock read.
        val macros = MacroType.entries.filter { url.contains(it.key) }
        macros.forEach { macro ->
            val value: String? = when (macro) {
                // The upper bound is exclusive, giving an 8-digit value from 10000000 to 99999998;
                // one value fills every occurrence.
                MacroType.CACHEBUSTING -> urlEncoder(
                    Random.nextInt(10000000, 99999999).toString()
                )

                // The formatted timestamp is inserted as returned, without passing through
                // `urlEncoder`.
                MacroType.TIMESTAMP -> Clock.DefaultSessionConfig.formatTimestamp(System.currentTimeMillis())
                MacroType.APPBUNDLE -> urlEncoder(applicationInfoProvider.packageName)
                MacroType.OMIDPARTNER -> urlEncoder("Acmeio/1.8.0")
                MacroType.ADSERVINGID -> macroData.adServingId?.let {
                    // The endpoint url and the id are joined with "-" and encoded as one string,
                    // so id 42 yields the encoded form of "<url>-42".
                    urlEncoder("${ApiEndpoints.get().url}-$it")
                }

                // Each id is encoded separately and joined with a raw comma, so ["a b","c"]
                // becomes "a%20b,c"; an empty list yields "" and removes the macro.
                MacroType.UNIVERSALADID -> macroData.universalAdIds?.joinToString(",") { id ->
                    urlEncoder(id)
                }

                MacroType.TRANSACTIONID -> macroData.transactionId?.let(urlEncoder)
                // Numbers are joined with a raw comma, not encoded, so a 320 by 480 size yields
                // "320,480".
                MacroType.PLAYERSIZE -> macroData.playerSize?.let { size ->
                    "${size.width},${size.height}"
                }

                MacroType.CLICKPOS -> macroData.clickPosition?.let { pos -> "${pos.x},${pos.y}" }
                MacroType.ADPLAYHEAD -> macroData.adPlayhead?.let(urlEncoder)
            }

            // When the value is null, the bracketed macro stays in the URL as is.
            value?.let {
                processedUrl = processedUrl.replace(macro.key, it)
            }
        }

        return processedUrl
    }

    /**
     * Each `key` is the literal bracketed token searched for in the URL.
     */
    private enum class MacroType(val key: String) {
        CACHEBUSTING("[CACHEBUSTING]"),
        TIMESTAMP("[TIMESTAMP]"),
        APPBUNDLE("[APPBUNDLE]"),
        OMIDPARTNER("[OMIDPARTNER]"),
        ADSERVINGID("[ADSERVINGID]"),
        UNIVERSALADID("[UNIVERSALADID]"),
        TRANSACTIONID("[TRANSACTIONID]"),
        PLAYERSIZE("[PLAYERSIZE]"),
        CLICKPOS("[CLICKPOS]"),
        ADPLAYHEAD("[ADPLAYHEAD]"),
    }

    /**
     * Every field is nullable; a null field leaves its macro unreplaced.
     */
    data class VastMacroData(
        val adServingId: String?,
        val transactionId: String?,
        val universalAdIds: List<String>?,
        val playerSize: ScreenSize2?,
        val clickPosition: Point2?,
        val adPlayhead: String?
    )

}
