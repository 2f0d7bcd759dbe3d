package io.privonor.wave.mediation

/**
 * The mediated networks, with the class that initializes each one's adapter. Only Privonor's own DSP
 * adapter ships with the SDK; the other networks are only named (their request extras and response params).
 */
enum class AdapterManifest(val initializerClassName: String? = null) {
    /**
     * Entries without an initializer class name are never initialized, because
     * AdapterConfigRepository skips them.
     */
    PRIVONOR("io.privonor.wave.dsp.adapter.PrivonorDSPAdapterInitializer"),
    MINTEGRAL,
    VUNGLE,
    META,
    PANGLE,
}
