package p.haeg.mediation

/** Kinds of telemetry events sent to the backend; each has its own sampling rate in the remote config's `rates`. */
enum class ErrorType {
    AMZNP,
    MRAID_EXPAND,
    MUTE_HTML_ADS,
    /**
     * The type ErrorLogger.background reports caught SDK exceptions under.
     */
    SDK_EXCEPTION
}
