/*
 * Pairs one renderer snapshot with the ad's interaction handler, so ad content can forward clicks,
 * mute toggles and player releases to it.
 */
package io.adn.sdk.publisher

class AdnNativeAdScope(
    val renderingInfo: AdnNativeAdRenderer,
    private val interactionHandler: AdnNativeInteractionHandler
) {

    fun notifyAdElementClicked(clickedElement: AdnClickElement) {
        interactionHandler.notifyClick(clickedElement)
    }

    fun notifyMuteToggle(isMuted: Boolean) {
        interactionHandler.notifyMuteToggle(isMuted)
    }

    fun notifyReleaseMediaPlayer() {
        // Does nothing while the handler has no release callback set.
        interactionHandler.notifyReleaseMediaPlayer()
    }
}
