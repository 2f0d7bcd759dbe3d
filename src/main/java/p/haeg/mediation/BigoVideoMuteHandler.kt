/*
 * Mutes the video of a Bigo ad's media view when an ad is delivered, and answers the callback with
 * the state it found. The sink registers itself on construction, and clearing releases the
 * tracker.
 */
package p.haeg.mediation

import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.VideoController

class BigoVideoMuteHandler(playerParams: PlayerParams) : AbstractTracker(playerParams),
    AdSink {

    init {
        registerSink()
    }

    fun registerSink() {
        super<AdSink>.reset()
    }

    override fun deliver(any: Any?, callback: PlaybackCallback) {
        // Returns without calling the callback when the feature flag is off, the media view class
        // is missing, or the ad is null.
        if (!any.isSupportedAd() || any == null) return

        // Mute the video of the ad's media view and report the previous state
        resolvePlayer(MediaView::class.java, any) { ad ->
            if (ClassUtils.isClassAvailable(className = "sg.bigo.ads.api.VideoController") && ad != null) {
                val player = ad.videoController
                if (player != null) {
                    player.muteAndNotify(callback)
                }
            }
        }
    }

    override fun clear() {
        release()
    }

    private fun Any?.isSupportedAd(): Boolean {
        if (!FeatureFlags.isEnabled()) {
            return false
        }

        if (!ClassUtils.isClassAvailable(className = "sg.bigo.ads.api.MediaView")) {
            return false
        }

        return true
    }

    private fun VideoController.muteAndNotify(callback: PlaybackCallback) {
        val playbackState = toggleMute()
        callback.sendPlaybackState(playbackState)
    }

    private fun VideoController.toggleMute(): PlaybackState {
        // Reports the state before the call: an unmuted player is muted and reported as UnMuted,
        // and an already muted one is left alone and reported as Muted.
        return if (!isMuted) {
            mute(true)
            PlaybackState.UnMuted
        } else {
            PlaybackState.Muted
        }
    }

    private fun PlaybackCallback.sendPlaybackState(playbackState: PlaybackState) {
        onResult(PlaybackResult(playbackState, true))
    }
}
