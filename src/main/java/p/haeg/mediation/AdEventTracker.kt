package p.haeg.mediation

/** Logs that an adapter starts tracking a native ad. */
object AdEventTracker {
    @JvmStatic
    fun track(ad: Any?, extraData: MediatorExtraData, tag: String) {
        // This is log only and nothing is kept. A null ad logs as "null".
        DebugLogger.log("$tag: tracking ${ad?.javaClass?.name} (${extraData.mediatorSdk}, ${extraData.adFormat})")
    }
}
