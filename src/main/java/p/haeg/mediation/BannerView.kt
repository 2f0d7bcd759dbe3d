package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * An ad that renders in a WebView (a banner's view, or the activity of a full-screen ad, one of the classes
 * [classNameList] names) as the verification pipeline sees it: the ad object, its ids, the data holder of its creative.
 */
class BannerView(
    adNetworkView: Any,
    classNameList: List<String>?,
    private val adFormat: AdFormat,
    private val verifyListener: MediatorExtraData,
    private val metaDataExtractor: AdDataHolder<*>,
    analyticsTracker: EventBus?,
) : AdBaseAdapter(classNameList, analyticsTracker), AdNetworkWrapper2 {

    private var activityRef: WeakReference<Activity>? = null

    init {
        // The ad reference is set once, at construction.
        setAdReference(WeakReference(adNetworkView))
    }

    override fun getAdSdk(): AdSdk? = verifyListener.adNetworkSdk

    override fun getMediatorSdk(): AdSdk? = verifyListener.mediatorSdk

    override fun getAdUnitId(): String? = verifyListener.adUnitId

    /**
     * The extra data's creative id comes first, else the holder's when it is not empty.
     */
    override fun resolveAdId(adObject: Any?): String? =
        verifyListener.creativeId ?: metaDataExtractor.getCreativeId()?.takeIf { it.isNotEmpty() }

    /**
     * A banner's own view comes first, else the decor view of the full-screen ad's activity.
     */
    override fun getAdView(): ViewGroup? =
        getAdReference()?.get() as? ViewGroup ?: activityRef?.get()?.window?.decorView as? ViewGroup

    override fun getBannerSize(): AdFormatData? = AdFormatData(adFormat)

    override fun getMetaDataExtractor(): AdMetaDataExtractor<*>? = metaDataExtractor

    override fun getPlacementType(): AdPlacementType? = metaDataExtractor.getNativeAdType()

    override fun getAdDataType(): AdDataType? = metaDataExtractor.getDataType()

    override fun getVastContent(): String? = metaDataExtractor.getVastMarkup()

    override fun getHtml(): String? = metaDataExtractor.getMarkup()

    /** Keeps the activity the ad shows in, when it is one of the ad's classes (any, when none are named). */
    override fun attachActivity(activity: Activity?) {
        val names = getClassNameList().orEmpty()
        // A null activity, or one of a class not named, leaves any kept activity in place.
        if (activity != null && (names.isEmpty() || activity.javaClass.name in names)) activityRef = WeakReference(activity)
    }

    /** Closes a full-screen ad: its activity finishes. */
    override fun closeAd() {
        // Finishes on the main thread; nothing happens when the activity was collected.
        activityRef?.get()?.let { ClassUtils.runOnMainThread { it.finish() } }
    }

    override fun clear() {
        activityRef = null
    }

    override fun release() {
        // Explicit super because two supertypes declare release().
        super<AdBaseAdapter>.release()
        activityRef = null
    }
}
