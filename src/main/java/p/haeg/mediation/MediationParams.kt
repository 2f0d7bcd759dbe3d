package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener

/**
 * What the facade hands an ad's adapter ([AdapterBase], the native analyzers): the SDK the ad was added
 * under, the ad object, its format, the publisher's own listener of the ad, the ad unit id, and the
 * publisher's [AHListener]. [prebidListener] is the load callback of an ad loaded on behalf of a Prebid one;
 * [inAppBidding] the publisher's bids (Amazon, Prebid) the ad may have won through.
 */
data class MediationParams @JvmOverloads constructor(
    val adSdk: AdSdk,
    val adObject: Any?,
    val adFormat: AdFormat,
    val listener: Any? = null,
    val adUnitId: String? = null,
    val ahListener: AHListener? = null,
    val prebidListener: Any? = null,
    val inAppBidding: InAppBidding? = null,
)
