/*
 * Defines the fullscreen ad contract: a replaceable listener, a load step whose timeout defaults
 * to infinite, a show step taking typed options, and destroy inherited from Destroyable.
 */
package welvavik.sdkdevkit.android.adrenderer

import kotlin.time.Duration

interface FullscreenAd<T : FullscreenAd.Listener, R> : Destroyable {
    var listener: T?
    fun load(timeout: Duration = Duration.INFINITE)
    fun show(options: R)

    interface Listener {
        fun onLoad()
        // The error defaults to null, so a load failure can be reported without a message.
        fun onLoadError(error: String? = null)
        fun onLoadTimeout()
        fun onShow()
        fun onShowError()
        fun onHide()
        fun onClick()
        fun onComplete()
        fun onImpression()
    }
}

const val DEFAULT_CLOSE_DELAY_SECONDS = 5
