package p.haeg.mediation

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.mibefen.sdk.engine.adformat.AdDataType

/**
 * Verifies a prebid (VAST) rewarded creative inside an AdMob or MAX rewarded ad: once the ad loads, finds the
 * creative's WebView (directly, or in its dialog) by the [vastConfig]'s ids and hands it to the MRAID handler;
 * the creative's player is muted as the config asks.
 */
class RewardedAdLoader(
    private val adNetworkParams: AdSessionController,
    private val vastConfig: VastConfig
) : AdHandler {

    private val handler: AdHandler = MraidAdNetworkHandler(adNetworkParams)
    private var playerAdapter: PlayerAdapter? = null

    override fun onAdLoaded(ad: Any?) {
        // Nothing is tracked for a null ad.
        ad ?: return
        // The WebView may be added after load, so it is searched for repeatedly. The dialog is
        // tried only after that search gives up.
        ReflectionUtils2.findObjectAsync(vastConfig.webView, WebView::class.java, ad, null) { webView ->
            (webView ?: findDialogWebView(ad))?.let {
                // Set on the session before the MRAID handler hears of the load.
                adNetworkParams.setAdView(it)
                handler.onAdLoaded(it)
            }
        }
        // The player is tracked only when the config says where it sits.
        vastConfig.exoPlayer?.let { source ->
            val extraData = adNetworkParams.mediatorExtraData
            playerAdapter = PlayerAdapter(
                PlayerParams(extraData.adNetworkSdk, extraData.adFormat, AdDataType.VAST, adNetworkParams.scope, source)
            ).also { it.deliver(ad) }
        }
    }

    private fun findDialogWebView(ad: Any): WebView? {
        // Without a dialog path in the config, there is no second place to look.
        val source = vastConfig.dialog ?: return null
        val dialog = ReflectionUtils2.findObject(source, Dialog::class.java, ad, null) ?: return null
        return dialog.window?.decorView?.let { findWebView(it) }
    }

    private fun findWebView(view: View): WebView? {
        // Depth first over the dialog's views; the first WebView found wins.
        if (view is WebView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    override fun onAdDisplayed(ad: Any?) = handler.onAdDisplayed(ad)

    override fun onAdClicked() = handler.onAdClicked()

    override fun onAdClosed() = handler.onAdClosed()

    override fun onStop() {
        // Stopping drops the tracker, so a later load starts a new one.
        playerAdapter?.release()
        playerAdapter = null
        handler.onStop()
    }
}
