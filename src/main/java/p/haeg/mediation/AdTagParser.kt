/*
 * Pulls an ad container snippet and a creative ID out of a raw ad tag, using regexes from the
 * remote arity config, which is read once and then cached. parseTagInfo records the container id,
 * round-trips the tag through AdRequestBody2 and reads it back, then matches the container regex.
 * It then searches the matched snippet for a creative ID. The ID search falls back to the
 * redundancy regex over the whole snippet when the identifier is absent or the search throws.
 */
package p.haeg.mediation

import kotlin.text.RegexOption

object AdTagParser {

    /**
     * Because this is lazy, the remote config is read on the first getConfig call, and later
     * remote changes are not seen.
     */
    private val configLazy = lazy {
        with(AdQualityRegistry.getRemoteConfig().getArity()) {
            this
        }
    }

    private var containerId: String = ""

    @JvmStatic
    fun getConfig(): ArityAdConfig = configLazy.value

    @JvmStatic
    fun parseTagInfo(
        rawTag: String?,
        arityAdContainerId: String?
    ): ArityResult? {
        // A null id becomes an empty string; the shared field is overwritten on every call.
        containerId = arityAdContainerId.orEmpty()
        val extractedTag = AdRequestBody2()
            .put("tag", rawTag)
            .build().optString("tag")
        if (extractedTag.isNullOrBlank()) return null
        val adParsingRegex = extractAdContainer(extractedTag)
        // When the container regex does not match, the returned tag is null and the ID search runs
        // on an empty string.
        val extractedId = extractTagId(adParsingRegex ?: "")
        return ArityResult(
            tag = adParsingRegex,
            creativeID = extractedId
        )
    }

    @JvmStatic
    fun extractAdContainer(tag: String): String? {
        val matcher = Regex(
            getConfig().arityAdContainerRegex,
            setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)
        ).find(tag)
        return if (matcher != null) matcher.value else null
    }

    @JvmStatic
    fun extractTagId(tag: String): String? {
        // The search range is inclusive and clamped to the end of the tag. With the identifier at
        // index 50, a 400-character tag is searched over 50..250 and a 120-character tag over
        // 50..119. Any exception, such as a regex without group 1, goes to the redundancy lookup.
        return try {
            val creativeIdentifierIndex = tag.indexOf(getConfig().creativeIdentifier)
            if (creativeIdentifierIndex == -1) return extractRedundancyCrId(tag)

            // Only the 200 characters after the creative identifier are searched
            return Regex(getConfig().crIdRegex).find(
                tag.substring(creativeIdentifierIndex..minOf(creativeIdentifierIndex + 200, tag.length - 1)))?.groupValues?.get(
                1
            )
        } catch (e: Exception) {
            ErrorLogger.log(e)
            extractRedundancyCrId(tag)
        }
    }

    /**
     * Searches the whole tag with the redundancy regex and returns the first capture group, or
     * null when nothing matches.
     */
    fun extractRedundancyCrId(tag: String) = runCatchingLog {
        return@runCatchingLog Regex(getConfig().redundancyCrIdRegex).find(tag)?.groupValues?.get(
            1
        )
    }


}
