package p.haeg.mediation

/** What a mediator's own object of the ad tells the session (a LevelPlay/Verve ad's type resolver). */
interface AdBridge {
    /**
     * Whether the mediator's own object of the ad has loaded.
     */
    fun isLoaded(): Boolean
    fun release()
}
