package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener

/** The verification session of an ad MibeFen watches, from its load to its close. */
internal class WatchedAdSession private constructor(
    private val adSdk: AdSdk,
    private val adFormat: AdFormat,
    private val ahListener: AHListener?
) {
    fun onDisplayed() {}

    fun onClicked() {}

    fun onClosed() {}

    fun release() {}

    companion object {
        fun start(adSdk: AdSdk, ad: Any?, adFormat: AdFormat, loadedAd: Any?, ahListener: AHListener?): WatchedAdSession? {
            ad ?: return null
            return WatchedAdSession(adSdk, adFormat, ahListener)
        }
    }
}
