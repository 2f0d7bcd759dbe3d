package p.haeg.mediation

internal data class AdmobGamNativeAdReflectionIds(
    val jsonReflectionId: AdObjectType,
    val objectReflectionId: AdObjectType? = null,
    val customObjectReflectionId: AdObjectType? = null
)
