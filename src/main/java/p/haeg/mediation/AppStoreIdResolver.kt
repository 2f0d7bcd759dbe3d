package p.haeg.mediation

/** App-store ids in ad data: a Play Store landing page, and whether a payload is Base64. */
object AppStoreIdResolver {
    private val base64 = Regex("^[A-Za-z0-9+/\\r\\n]+={0,2}$")

    /** The id itself when it holds one, else null. */
    @JvmStatic
    fun resolve(id: String?): String? = id?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

    @JvmStatic
    fun getGooglePlayStoreUrl(appStoreId: String?): String? =
        resolve(appStoreId)?.let { "https://play.google.com/store/apps/details?id=$it" }

    @JvmStatic
    fun isBase64(data: String): Boolean {
        val compact = data.replace("\r", "").replace("\n", "")
        // Line breaks are dropped before the length check, so eight characters plus a newline
        // count as eight, a multiple of 4.
        return compact.length % 4 == 0 && base64.matches(data)
    }
}
