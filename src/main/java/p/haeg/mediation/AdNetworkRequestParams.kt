package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

/**
 * What a network's verification handler is built with: the session's bus and scope, the network, the activity
 * classes its full-screen ad shows in ([classesToProxy]), the format, the mediator, the unit id, and [metrics]
 * (AdMetrics, or the PlayerAdapter of a video ad).
 */
class AdNetworkRequestParams @JvmOverloads constructor(
    val eventBus: EventBus?,
    val scope: CoroutineScope?,
    val adSdk: AdSdk?,
    val classesToProxy: List<String>?,
    val adFormat: AdFormat,
    val parentAdSource: AdSdk?,
    val adUnitId: String?,
    val metrics: Any? = null,
    val extra: Any? = null
) {
    fun getSdk(): AdSdk? = adSdk

    /**
     * A null classesToProxy becomes an empty list.
     */
    fun getListOfDeclaredAds(): List<String> = classesToProxy.orEmpty()
}
