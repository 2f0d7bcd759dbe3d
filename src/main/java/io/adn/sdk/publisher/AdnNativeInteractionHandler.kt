package io.adn.sdk.publisher

import android.view.View

/**
 * Declarative handler for native ad interactions.
 * Views registered with this handler are made clickable and report their clicks to it.
 */
class AdnNativeInteractionHandler {

    // A single lambda to handle all click events
    internal var onAdElementClick: ((clickedElement: AdnClickElement) -> Unit)? = null
    /**
     * A notify call made while its callback is null is dropped, not queued for later.
     */
    internal var onMuteToggle: ((isMuted: Boolean) -> Unit)? = null
    internal var onReleaseMediaPlayer: (() -> Unit)? = null

    /**
     * Adds a clickable view to the handler.
     * The view's click listener is replaced so that clicks are reported for the given element.
     *
     * @param element The ad element type that this view represents
     * @param view The Android View to make clickable
     */
    fun addClickableView(element: AdnClickElement, view: View) {
        // Replaces any existing click listener on the view; adding the same view again keeps only
        // the latest element.
        view.setOnClickListener {
            notifyClick(element)
        }
    }

    fun notifyClick(element: AdnClickElement) {
        // Invoke the single click handler with the specific element.
        onAdElementClick?.invoke(element)
    }

    fun notifyMuteToggle(isMuted: Boolean) {
        onMuteToggle?.invoke(isMuted)
    }

    /**
     * Invokes the release player callback, if one is set.
     */
    fun notifyReleaseMediaPlayer() {
        onReleaseMediaPlayer?.invoke()
    }

}
