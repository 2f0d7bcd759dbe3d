package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent

/**
 * A VAST video ad: [loadVast] loads it (parsed, wrappers followed, video downloaded); [show] builds its
 * [AdController] with the options and shows it in [VastActivity], telling the listener what happens there.
 */
internal class VastFullscreenAdImpl(
    private val activity: Activity,
    private val adm: String,
    override var listener: VastFullscreenAdListener?,
    private val loadVast: VastAdLoader,
) : FullscreenAd<VastFullscreenAdListener, VastOptions> {

    /**
     * Main dispatcher, so the listener is always called on the main thread, both for load results
     * and for the controller's events.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var ad: Ad? = null
    private var controller: AdController? = null

    override fun load(timeout: Duration) {
        scope.launch {
            // Null means the timeout ran out before the loader returned; the loading coroutine is
            // cancelled then.
            val result = withTimeoutOrNull(timeout) { loadVast(adm) }
            when {
                result == null -> listener?.onLoadTimeout()
                // The error text is the VAST error as "name (value)", or null when the result
                // carries no error.
                result.renderAd == null -> listener?.onLoadError(result.error?.let { "${it.name} (${it.value})" })
                else -> {
                    ad = result.renderAd
                    listener?.onLoad()
                }
            }
        }
    }

    override fun show(options: VastOptions) {
        val ad = ad
        // A show needs a loaded ad and is allowed at most once per instance: any later call gets
        // onShowError.
        if (ad == null || controller != null) {
            listener?.onShowError()
            return
        }
        val controller = AdController(
            ad, ExternalLinkHandler(activity), activity, false, options.overrideSkipEnabled,
            options.overrideSkipEnabledDelaySeconds, options.overrideIconEnabled, options.closeDelaySeconds, options.privacyUrl
        )
        // Set before the screen starts, so a repeated show is refused even when this one fails to
        // start.
        this.controller = controller
        // Collected on scope, so destroy also stops forwarding the controller's events.
        controller.event.onEach {
            when (it) {
                AdControllerEvent.Impression -> listener?.onImpression()
                AdControllerEvent.Skip -> listener?.onSkip()
                AdControllerEvent.Error -> listener?.onShowError()
                AdControllerEvent.Complete -> listener?.onComplete()
                AdControllerEvent.ClickThrough -> listener?.onClick()
                AdControllerEvent.Dismiss -> {
                    // The screen is closed before onHide is reported.
                    VastActivity.close()
                    listener?.onHide()
                }
            }
        }.launchIn(scope)
        if (VastActivity.show(controller, activity, options)) listener?.onShow() else listener?.onShowError()
    }

    override fun destroy() {
        // Stops a running load and the event forwarding before the controller is destroyed.
        scope.cancel()
        controller?.destroy()
    }
}
