package p.haeg.mediation

/** MibeFen's start: the session, the stored then the fresh remote config, block list and wrapper JS. */
internal object SdkInitializer {
    fun start(apiKey: String) {
        SessionManager.apiKey = apiKey
        SessionManager.markInitStarted()
        SessionManager.resetSession()
        AdQualityRegistry.markInitialized()
    }
}
