package p.haeg.mediation

/** The video-mute gate of the player trackers: the config's mute-ads setting or the forced-mute flag. */
object FeatureFlags {

    /**
     * A null result from runCatchingLog counts as muting off.
     */
    fun isEnabled(): Boolean = runCatchingLog {
        AdQualityRegistry.getRemoteConfig().let { it.isMuteAdsEnabled() || it.isForceMuteEnabled() }
    } ?: false
}
