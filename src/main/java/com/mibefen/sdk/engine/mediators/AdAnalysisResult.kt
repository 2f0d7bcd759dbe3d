package com.mibefen.sdk.engine.mediators

/** The outcome of a native ad's analysis (the ad's AdStateResult, or why it could not be analysed). */
enum class AdAnalysisResult {
    UNKNOWN,
    VERIFIED,
    REPORTED,
    BLOCKED,
    /**
     * Has no AdStateResult counterpart: the given object could not be analysed.
     */
    INVALID_AD_OBJECT
}
