package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/** The config a native ad's loader works with: the ad's source and format, and for prebid-rendered ads the bidding data. */
class NativeAdParams(
    val adContext: Any? = null,
    val metaDataExtractor: AdMetaDataExtractor<*>? = null,
    val adFormat: AdFormat = AdFormat.NATIVE,
    val parentAdSource: MediatorExtraData? = null,
    val config: Any? = null,
    val analyticsTracker: EventBus? = null,
    val inAppBidding: InAppBidding? = null,
    val adKeywords: Any? = null,
    val uuidProvider: NativeUuidProvider? = null,
    val nativeFormatClass: AdPlacementType? = null,
    val mediatorData: MediatorExtraData? = null,
    val nativeConfig: Any? = null
)
