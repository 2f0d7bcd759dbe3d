package p.haeg.mediation

import org.json.JSONObject

/**
 * Resolves an ad tag for its report: the redirect URL the tag carries is replaced by the one of the ad response,
 * and `file://` resources point at the web when the resolver asks for it.
 */
class ResolveTagAction(private val tag: String, private val resolver: RedirectResolver) : () -> String {
    override fun invoke(): String {
        var resolved = tag
        // A trailing quote is dropped from the extracted URL, so the replacement matches the bare
        // URL.
        val inTag = resolver.extractRedirectUrl(tag).trimEnd('"')
        val actual = resolver.getRedirectUrl()
        // Both must be non-empty, because replacing an empty string would insert the URL between
        // every character.
        if (inTag.isNotEmpty() && actual.isNotEmpty()) {
            resolved = resolved.replace(inTag, actual)
        }
        if (resolver.isReplaceFilePrefix()) {
            resolved = resolved.replace("file://", "https://")
        }
        return resolved
    }
}

/** The value under [key] if it is a [T], else null. */
internal inline fun <reified T> getValueOrNull(json: JSONObject, key: String): T? = json.opt(key) as? T
