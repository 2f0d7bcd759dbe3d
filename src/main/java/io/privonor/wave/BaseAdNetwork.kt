package io.privonor.wave

/** The device values a debug build overrides ([FeatureFlags]); this build sets none, so each is null. */
internal object BaseAdNetwork {
    /**
     * Returns the object itself, for callers that go through an instance.
     */
    val instance get() = this

    /**
     * Always false in this build.
     */
    fun isReady(): Boolean = false

    fun overrideScreenSize(): ScreenSize2? = null

    fun overrideLanguage(): String? = null

    fun overrideModel(): String? = null

    fun overrideOsVersion(): String? = null

    fun overrideDensityDpi(): Int? = null

    fun overrideTablet(): Boolean? = null

    fun overrideCarrier(): String? = null
}
