package p.haeg.mediation

import org.json.JSONObject
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * Checks URLs and ad identifiers against the block list (BlockListSettings).
 * A rule is `"<domain>": "<version>"` or `"<domain>": {"v": "<version>", "s": <send 0|1>, "rd": <type>}` under
 * `domains` (and `clkDomains` for click-through URLs); app ids are the keys of the object under
 * `domains.<BlockConstants.APP_DOMAIN>`. The version's first character is the mode ('1' block, '0' report) and
 * its `#<n>` suffix the AdBlockReason (BlockMatch parses both).
 */
open class AdBlockDetector @JvmOverloads constructor(
    private val settings: () -> BlockListSettings? = { AdQualityRegistry.getRemoteConfig() }
) {

    // Caches detectUrl results by "type|url", non-matches included. Only release() or reset()
    // empties it, so a new block list takes effect only after one of them.
    private val checked = ConcurrentHashMap<String, BlockMatch>()

    /** The first rule the ad's identifiers or URLs match, else a non-match. */
    open fun detect(adData: AdData2?): BlockMatch = findMatches(adData).firstOrNull() ?: BlockMatch(false)

    open fun detectUrl(url: String?, type: String?): BlockMatch {
        if (url.isNullOrBlank()) return BlockMatch(false)
        // For example, a null type and "ads.x.com/a" give the key "|ads.x.com/a".
        val key = "${type.orEmpty()}|$url"
        checked[key]?.let { return it }
        // An unparsable host or missing settings give a non-match that is not cached, so a later
        // call tries again.
        val host = hostOf(url) ?: return BlockMatch(false)
        val list = settings() ?: return BlockMatch(false)
        // Every suffix of the host is tried against domains before clkDomains, so a parent domain
        // in domains wins over the exact host in clkDomains.
        val match = matchHost(url, host, list.getDomainsConfig())
            ?: matchHost(url, host, list.getClickDomainsConfig())
            ?: BlockMatch(false)
        checked[key] = match
        return match
    }

    open fun checkUrl(url: String?): BlockMatch = detectUrl(url, null)

    /** The app-id rule (or else URL rule) the ad's identifiers match, else a non-match. */
    open fun checkAdIdentifier(adData: AdData2?): BlockMatch = detect(adData)

    open fun checkAdIdentifier(creativeId: String?): BlockMatch = detect(AdData2(creativeId))

    open fun findMatches(adData: AdData2?): Set<BlockMatch> {
        if (adData == null) return emptySet()
        val matches = LinkedHashSet<BlockMatch>()
        val appRules = settings()?.getDomainsConfig()?.optJSONObject(BlockConstants.APP_DOMAIN)
        // The creative id is checked like an app id, and blank ids are skipped.
        if (appRules != null) {
            (listOfNotNull(adData.creativeId) + adData.appIds).forEach { id ->
                if (id.isNotBlank() && appRules.has(id)) {
                    // An app-id match carries no URL: its domain is APP_DOMAIN and its bcid the
                    // matched id.
                    matches.add(toMatch(null, BlockConstants.APP_DOMAIN, appRules.opt(id), id))
                }
            }
        }
        // The LinkedHashSet keeps the order of finding, so detect() picks an app-id match before a
        // URL match.
        adData.urls.forEach { url ->
            val match = checkUrl(url)
            if (match.isMatch) matches.add(match)
        }
        return matches
    }

    open fun release() {
        checked.clear()
    }

    open fun reset() {
        checked.clear()
    }

    private fun matchHost(url: String, host: String, rules: JSONObject?): BlockMatch? {
        if (rules == null || rules.length() == 0) return null
        var domain = host
        while (true) {
            // APP_DOMAIN holds app ids rather than a host rule, so it is never matched as a
            // domain.
            if (domain != BlockConstants.APP_DOMAIN && rules.has(domain)) {
                return toMatch(url, domain, rules.opt(domain), null)
            }
            // Walks the suffixes, for example a.b.example.com, then b.example.com, then
            // example.com, then com. It stops when no dot is left or the dot is the last
            // character.
            val dot = domain.indexOf('.')
            if (dot < 0 || dot == domain.length - 1) return null
            domain = domain.substring(dot + 1)
        }
    }

    private fun toMatch(url: String?, domain: String, rule: Any?, bcid: String?): BlockMatch {
        val json = rule as? JSONObject
        // A bare string rule is its own version. An object without "v" gives "" from optString.
        val version = json?.optString("v") ?: rule?.toString()
        // Null, not 0, when the rule has no "rd".
        val rdType = json?.takeIf { it.has("rd") }?.optInt("rd")
        // Sending defaults to true: a bare string rule, or an object without "s", is sent; only
        // "s": 0 turns it off.
        val needToSend = json?.optInt("s", 1) != 0
        return BlockMatch(true, url, domain, version, bcid, rdType, needToSend)
    }

    private fun hostOf(url: String): String? = try {
        val withScheme = if (url.contains("://")) url else if (url.startsWith("//")) "https:$url" else "https://$url"
        // Spaces are escaped because URI rejects them. The host is lowercased and a trailing dot
        // dropped, so "Ads.X.com." matches "ads.x.com"; a URI without a host gives null.
        URI(withScheme.trim().replace(" ", "%20")).host?.lowercase()?.trimEnd('.')
    } catch (e: Exception) {
        // When URI throws, the host is taken by regex, only from a URL with "//", port excluded;
        // no match gives null.
        Regex("^(?:[a-zA-Z][a-zA-Z0-9+.-]*:)?//([^/?#:@]+)").find(url.trim())?.groupValues?.get(1)?.lowercase()
    }
}
