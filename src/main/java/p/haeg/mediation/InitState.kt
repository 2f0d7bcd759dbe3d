package p.haeg.mediation

/** Initialization state of an ad format's analysis. */
enum class InitState {
    SUCCESS_INIT
}
