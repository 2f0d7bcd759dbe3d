package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Describes one loaded ad: the SDK it was handed in under (the mediator), the network that served it, its
 * format, unit ids, creative id and bid response, and a weak reference to the ad object itself.
 * The SDK given first is both the mediator and the network until either is set apart.
 */
class MediatorExtraData @JvmOverloads constructor(
    adNetworkSdk: AdSdk,
    adNetworkView: Any?,
    val adFormat: AdFormat,
    var adUnitId: String? = null,
    var adViewClassName: String? = null,
) {
    /** The ad of a mediation params' or a session's ad, with the mediator's unit id. */
    constructor(adNetworkSdk: AdSdk, adNetworkView: Any?, adFormat: AdFormat, params: MediationParams?) :
        this(adNetworkSdk, adNetworkView, adFormat, params?.adUnitId) {
        // Runs after the property initializers, so this overrides mediatorSdk's default of the
        // network SDK.
        params?.let { mediatorSdk = it.adSdk }
    }

    constructor(adNetworkSdk: AdSdk, adNetworkView: Any?, adFormat: AdFormat, session: AdSessionController?) :
        this(adNetworkSdk, adNetworkView, adFormat, session?.mediatorExtraData?.adUnitId) {
        // The session's unit id becomes both this ad's adUnitId and its mediatorAdUnitId.
        session?.mediatorExtraData?.let { mediatorSdk = it.mediatorSdk; mediatorAdUnitId = it.adUnitId }
    }

    var mediatorSdk: AdSdk = adNetworkSdk
    var adNetworkSdk: AdSdk = adNetworkSdk
    /**
     * Weak, so this description does not keep the ad alive; adObject turns null once the ad is
     * collected.
     */
    private var adRef: WeakReference<Any?> = WeakReference(adNetworkView)
    val adObject: Any?
        get() = adRef.get()

    var creativeId: String? = null
    var bidResponse: Any? = null
    var adNetworkUnitId: String? = null
    var mediatorAdUnitId: String? = null
    var mediatorVersion: String? = null
    var adapterVersion: String? = null
    var adLoadId: String? = null
    var appId: String? = null
    var searchData: String? = null
    var auctionInfo: JSONObject? = null
    var mediatorInfo: String? = null
    var mediatorConfig: JSONObject? = null
    var extraInfo: Any? = null
    var adContainer: Any? = null
    var extraData: Map<String, Any?>? = null
        private set
    /** The format the extra data was given for (a native ad's presentation format). */
    var extraDataFormat: AdFormat? = null
        private set

    /**
     * Data and its format are set together so they never disagree.
     */
    fun setExtraData(data: Map<String, Any?>?, format: AdFormat?) {
        extraData = data
        extraDataFormat = format
    }

    fun getExtra(key: String): Any? = extraData?.get(key)

    /** Points the description at another object of the same ad (the network's own, found inside the mediator's). */
    fun register(ad: Any?) {
        // Replaces the reference, so the previous object is no longer reachable through adObject.
        adRef = WeakReference(ad)
    }

    fun clear() {
        // Ad references and bulky data are dropped; ids and SDKs stay readable after clear.
        adRef.clear()
        extraData = null
        bidResponse = null
        adContainer = null
        extraInfo = null
    }
}
