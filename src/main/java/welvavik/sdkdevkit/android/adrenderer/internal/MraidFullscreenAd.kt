/*
 * Adapts an MRAID interstitial to the FullscreenAd contract, passing the base ad's load,
 * impression and click callbacks on to whichever listener is current. load runs loading in the
 * base ad's scope under a timeout, show opens the fullscreen activity, and closing reports
 * completion and then hiding. A flag that show sets decides whether a later error counts as a load
 * failure or a show failure.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

import kotlin.time.Duration

import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidBaseAd
import welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidPlacementType

internal fun MraidFullscreenAd(
    activity: Activity,
    adm: String,
    listener: FullscreenAd.Listener?
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> =
    MraidFullscreenAdImpl(activity, adm, listener)

private class MraidFullscreenAdImpl(
    val activity: Activity,
    adm: String,
    override var listener: FullscreenAd.Listener?
) : FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {

    private val ad = object : MraidBaseAd(
        activity,
        adm,
        MraidPlacementType.Interstitial,
        { listener?.onLoad() },
        { listener?.onImpression() },
        { listener?.onClick() },
        ::onError,
        AdWebViewOptions()
    ) {

        fun load(timeout: Duration) {
            scope.launch {
                // A load that outlasts the timeout is cancelled and reports onLoadTimeout instead
                // of a load callback.
                withTimeoutOrNull(timeout) {
                    loadAndReadyMraid()
                } ?: run {
                    this@MraidFullscreenAdImpl.listener?.onLoadTimeout()
                }
            }
        }

        fun show(options: AdWebViewOptions) {
            // A false result means nothing was shown, so it is reported as a show error instead of
            // onShow.
            if (MraidActivity.show(mraidFullscreenController, this@MraidFullscreenAdImpl.activity, options)) {
                this@MraidFullscreenAdImpl.listener?.onShow()
            } else {
                this@MraidFullscreenAdImpl.listener?.onShowError()
            }
        }

        // The base close runs first, then onComplete is reported before onHide.
        override fun closeFullscreenAdRepresentation() {
            super.closeFullscreenAdRepresentation()
            this@MraidFullscreenAdImpl.listener?.onComplete()
            this@MraidFullscreenAdImpl.listener?.onHide()
        }
    }

    // Never reset, so once show has been called every later error counts as a show error.
    private var showCalled = false

    override fun load(timeout: Duration) {
        ad.load(timeout)
    }

    override fun show(options: AdWebViewOptions) {
        showCalled = true
        ad.show(options)
    }

    // Passed to the base ad as its error callback.
    fun onError() {
        if (showCalled) {
            listener?.onShowError()
        } else {
            listener?.onLoadError()
        }
    }

    override fun destroy() {
        ad.destroy()
    }
}
