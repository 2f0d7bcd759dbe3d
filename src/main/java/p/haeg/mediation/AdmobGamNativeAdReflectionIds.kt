package p.haeg.mediation

internal data class AdmobGamNativeAdReflectionIds(
    val jsonReflectionId: AdDataSource,
    val objectReflectionId: AdDataSource? = null,
    val customObjectReflectionId: AdDataSource? = null
)
