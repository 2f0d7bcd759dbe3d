package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Verifies a full-screen ad of any network: on load its VAST (the session's data holder's) is checked against
 * the block list, or the URLs of its JSON; the ad's WebView, found in the ad object (to the config's "wv"
 * depth) or, once displayed, in the ad's activity, goes to the [AdBlockSession], which checks the page.
 */
open class NetworkAdHandler(session: AdSessionController) :
    AdVerificationAdapter(withLoader(session), createAdListener(session), true) {

    init {
        // Runs after the superclass constructor, which already got the session with its loader
        // set.
        renderAd(session.adView, session.mediatorExtraData, null)
    }

    override fun bindAd(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        // The wrapper reads the session on each call, so later changes to its loader or ids show
        // through.
        adWrapper = FullscreenAdWrapper(getController())
    }

    override fun onAdLoaded(ad: Any?) {
        // Base handling first; after it, only a JSON holder whose data is a JSONObject goes
        // through verifyAd here.
        super.onAdLoaded(ad)
        (getController().loader as? AdDataHolder<*>)?.takeIf { it.getDataType() == AdDataType.JSON }?.let { holder ->
            val json = holder.getData() as? JSONObject ?: return@let
            // Its URLs go as a set, so duplicates are checked once.
            verifyAd(ad, json, HtmlUrlParser.parseUrls(json.toString(), AdConfigRegistry.getConfig()).toSet())
        }
        val data = getController().mediatorExtraData
        // The "wv" depth for the ad's network and format, or 5 when the config has none.
        val depth = AdConfigRegistry.getSearchDepth(data.adNetworkSdk, data.adFormat, "wv") ?: DEFAULT_DEPTH
        // Asynchronous: this search or attachActivity may find a WebView first, and the later one
        // skips when one is already attached.
        ReflectionUtils2.findObjectAsync(AdDataSource.UNCACHEABLE, WebView::class.java, ad ?: getController().adView, depth) { webView ->
            if (webView != null && adVerificationSession?.webView == null) adVerificationSession?.attachView(webView)
        }
    }

    override fun attachActivity(activity: Activity) {
        super.attachActivity(activity)
        // Only when the search in the ad object has not attached a WebView yet.
        if (adVerificationSession?.webView == null) {
            HtmlUrlParser.findWebView(activity.window?.decorView)?.let { adVerificationSession?.attachView(it) }
        }
    }

    private companion object {
        const val DEFAULT_DEPTH = 5

        /** The session, its ad's data holder set: a network with none of its own gets an [AdNetworkLoader]. */
        fun withLoader(session: AdSessionController): AdSessionController {
            // A loader the network already set is kept.
            if (session.loader == null) {
                // The loader's reference to the ad view is weak, so it does not keep the view
                // alive.
                session.loader = AdNetworkLoader(session).apply { setReference(WeakReference(session.adView)) }
            }
            return session
        }

        /**
         * Each handler gets its own AdMetrics.
         */
        fun createAdListener(session: AdSessionController): AdListener {
            val data = session.mediatorExtraData
            return AdListener(
                AdNetworkRequestParams(
                    session.eventBus,
                    session.scope,
                    data.adNetworkSdk,
                    emptyList(),
                    data.adFormat,
                    data.mediatorSdk,
                    data.adUnitId,
                    AdMetrics()
                )
            )
        }
    }
}

/**
 * All these names are one class, so MRAID, VAST, JSON and XML ads get the same handler.
 */
typealias MraidAdNetworkHandler = NetworkAdHandler
typealias VastAdNetworkHandler = NetworkAdHandler
typealias JsonAdNetworkHandler = NetworkAdHandler
typealias JsonAdHandler = NetworkAdHandler
typealias XmlAdHandler = NetworkAdHandler

/** A full-screen ad as the verification pipeline sees it: the session's ad, ids and data holder, its activity. */
class FullscreenAdWrapper(private val session: AdSessionController) : UnknownAdDataBase(), AdNetworkWrapper2 {

    private var activityRef: WeakReference<Activity>? = null
    /**
     * Set when closeAd runs with no activity to finish; the next attachActivity then closes the
     * ad.
     */
    private var closeRequested = false

    private val holder: AdDataHolder<*>?
        get() = session.loader as? AdDataHolder<*>

    override fun getAdSdk(): AdSdk? = session.mediatorExtraData.adNetworkSdk

    override fun getMediatorSdk(): AdSdk? = session.mediatorExtraData.mediatorSdk

    override fun getAdUnitId(): String? = session.mediatorExtraData.adUnitId

    /**
     * Only a null creative id on the description falls to the holder; an empty one is returned as
     * it is.
     */
    override fun resolveAdId(adObject: Any?): String? =
        session.mediatorExtraData.creativeId ?: holder?.getCreativeId()?.takeIf { it.isNotEmpty() }

    override fun getAdId(): String? = resolveAdId(null)

    /**
     * Null until an activity is attached, and after clear.
     */
    override fun getAdView(): ViewGroup? = activityRef?.get()?.window?.decorView as? ViewGroup

    override fun getMetaDataExtractor(): AdMetaDataExtractor<*>? = session.loader

    override fun getPlacementType(): AdPlacementType? = holder?.getNativeAdType()

    /**
     * With no holder the type is UNKNOWN, never null.
     */
    override fun getAdDataType(): AdDataType? = holder?.getDataType() ?: AdDataType.UNKNOWN

    override fun getVastContent(): String? = holder?.getVastMarkup()

    override fun getHtml(): String? = holder?.getMarkup()

    override fun attachActivity(activity: Activity?) {
        activityRef = activity?.let { WeakReference(it) }
        // A close asked for before the activity arrived runs now.
        if (closeRequested) closeAd()
    }

    /** Closes the ad: its activity finishes (once it shows, when it is not showing yet). */
    override fun closeAd() {
        val activity = activityRef?.get()
        closeRequested = activity == null
        // finish() is posted to the main thread, since closeAd may be called from another one.
        activity?.let { ClassUtils.runOnMainThread { it.finish() } }
    }

    override fun clear() {
        // closeRequested is kept, so a pending close still runs if an activity attaches later.
        activityRef = null
    }
}
