package com.mibefen.sdk.engine.mediators

/** Told the outcome of a native ad's analysis. */
fun interface AHAnalyzeListener {
    /**
     * analyzedAd may be null. With INVALID_AD_OBJECT no analysis result exists.
     */
    fun onAdAnalyzed(result: AdAnalysisResult, analyzedAd: Any?)
}
