/*
 * Holds native-ad data sources; the JSON source is required and the other two default to null.
 */
package p.haeg.mediation

data class AdmobGamNativeAdReflectionIds(
    val jsonReflectionId: AdDataSource,
    val objectReflectionId: AdDataSource? = null,
    val customObjectReflectionId: AdDataSource? = null
)
