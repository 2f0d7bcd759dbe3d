package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import kotlin.time.Duration
import welvavik.sdkdevkit.android.adrenderer.internal.MraidFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.VastFullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticFullscreenAd

/**
 * One full-screen ad for every kind of creative: a VAST video, an MRAID or a static HTML ad, picked by [creativeType]
 * (when it is not given: VAST for a VAST document, MRAID for HTML that loads `mraid.js`, else static HTML).
 */
internal class FullscreenAdImpl(
    activity: Activity,
    creativeType: CreativeType?,
    adm: String,
    listener: FullscreenAdListener?
) : FullscreenAd<FullscreenAdListener, FullscreenAdOptions> {

    /**
     * An explicit type wins. The content test is case-sensitive and checks "<VAST" first, so a
     * VAST document naming mraid.js stays VAST.
     */
    private val type = creativeType ?: when {
        adm.contains("<VAST") -> CreativeType.VAST
        adm.contains("mraid.js") -> CreativeType.MRAID
        else -> CreativeType.STATIC
    }

    /**
     * Exactly one of vast and html is non-null, so each call below reaches one renderer.
     */
    private val vast = if (type == CreativeType.VAST) VastFullscreenAd(activity, adm, listener) else null
    private val html = when (type) {
        CreativeType.MRAID -> MraidFullscreenAd(activity, adm, listener)
        CreativeType.STATIC -> StaticFullscreenAd(activity, adm, listener)
        CreativeType.VAST -> null
    }

    /**
     * Forwarded to the renderer, so later events reach the new listener.
     */
    override var listener: FullscreenAdListener? = listener
        set(value) {
            field = value
            vast?.listener = value
            html?.listener = value
        }

    override fun load(timeout: Duration) {
        vast?.load(timeout)
        html?.load(timeout)
    }

    override fun show(options: FullscreenAdOptions) {
        vast?.show(options.vastOptions)
        // MRAID ads get mraidOptions, static ads staticOptions.
        html?.show(if (type == CreativeType.MRAID) options.mraidOptions else options.staticOptions)
    }

    override fun destroy() {
        vast?.destroy()
        html?.destroy()
    }
}
