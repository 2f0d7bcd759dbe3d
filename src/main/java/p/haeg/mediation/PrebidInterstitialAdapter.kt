/*
 * Wraps a Prebid InterstitialAdUnit so its load, click, display and close events pass through
 * ad-quality handling before reaching the caller's own listener. Construction reads the Prebid
 * handler config from the registry, takes the caller's listener from the params, then runs
 * initialize. The inner listener decides per load: a not-verified load is reported as such; a unit
 * not recognised as Prebid-rendered has its GAM ad located by reflection and loaded through
 * GamInterstitialLoader, whose callbacks forward to the caller; a Prebid-rendered unit is analysed
 * and forwarded. The adHandler set during that analysis is what the later click, display and close
 * callbacks use.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.gam.interstitial.AHGamInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler

internal class PrebidInterstitialAdapter(private val mediationParams: MediationParams) :
    AdapterBase<InterstitialAdUnit>(mediationParams) {

    /**
     * Assigned only in initListener; reading it through getEventListener before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var internalAdListener: InterstitialAdUnitListener
    private var externalListener: InterstitialAdUnitListener? = null
    /**
     * Supplies the reflection descriptors for finding the GAM ad and the event handler; null when
     * the registry holds no Prebid interstitial config.
     */
    private var prebidHandler: PrebidHandler? = null

    init {
        loadPrebidHandler()
        externalListener = mediationParams.listener as? InterstitialAdUnitListener
        initialize()
    }

    inner class SafeInterstitialAdUnitListener() : InterstitialAdUnitListener {

        /**
         * Puts the GAM ad's show events under a FullScreenContentCallback and returns a load
         * callback, both reporting to the caller under the Prebid unit. When gamAd is null, only
         * load results are forwarded.
         */
        fun createGamLoadCallback(prebidAd: InterstitialAdUnit, gamAd: AdManagerInterstitialAd?): AdManagerInterstitialAdLoadCallback {
            gamAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdImpression() {
                }

                override fun onAdDismissedFullScreenContent() {
                    externalListener?.onAdClosed(prebidAd)
                }

                override fun onAdFailedToShowFullScreenContent(gamError: AdError) {
                    externalListener?.onAdFailed(
                        prebidAd,
                        AdException("SDK internal error", gamError.message)
                    )
                }

                override fun onAdShowedFullScreenContent() {
                    externalListener?.onAdDisplayed(prebidAd)
                }

                override fun onAdClicked() {
                    externalListener?.onAdClicked(prebidAd)
                }
            }
            return object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(gamAd: AdManagerInterstitialAd) {
                    externalListener?.onAdLoaded(prebidAd)
                }

                override fun onAdFailedToLoad(gamError: LoadAdError) {
                    externalListener?.onAdFailed(
                        prebidAd,
                        AdException("SDK internal error", gamError.message)
                    )
                }
            }
        }

        override fun onAdLoaded(interstitialAdUnit: InterstitialAdUnit?) {
            // Runs first on every load, the not-verified path included.
            resetAdState()
            // With a not-verify reason, the caller still gets onAdLoaded, the ad is reported as
            // not verified with AdSdk.NONE, and none of the analysis below runs.
            AdQualityRegistry.getNotVerifyReason()?.let { reason ->
                externalListener?.onAdLoaded(interstitialAdUnit)
                adContext.onAdNotVerified(
                    adRef.get(),
                    AdFormat.INTERSTITIAL,
                    AdSdk.NONE,
                    mediationParams.adUnitId ?: "",
                    reason,
                    ahListener
                )
                return
            }
            // A null unit on a verified load reaches neither the analysis nor the caller.
            if (interstitialAdUnit != null) {
                // For a GAM-served unit the caller's onAdLoaded comes from the GAM load callback,
                // not from this method; md is null when no Prebid config is loaded.
                if (!AdValidator.isPrebidAd(interstitialAdUnit)) {
                    // Copied into a local so both reads below see the same handler, even if
                    // onReset replaces the field meanwhile.
                    val prebidHandler = prebidHandler
                    val md = prebidHandler?.getNetworkDetails()?.getMd()

                    val gamAd = ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, AdManagerInterstitialAd::class.java, interstitialAdUnit, md)
                    val gam = GamInterstitialLoader(
                        mediationParams.copy(
                            adObject = AHGamInterstitialAd(), prebidListener = createGamLoadCallback(interstitialAdUnit, gamAd)
                        )
                    )
                    gam.load(gamAd)
                } else {
                    // The analysis runs before the caller hears of the load.
                    reportAdLoaded(interstitialAdUnit)
                    externalListener?.onAdLoaded(interstitialAdUnit)
                }
            }
        }

        override fun onAdFailed(interstitialAdUnit: InterstitialAdUnit?, adException: AdException?) {
            externalListener?.onAdFailed(interstitialAdUnit, adException)
        }

        override fun onAdClicked(interstitialAdUnit: InterstitialAdUnit?) {
            // adHandler stays null when the load went through GAM or was blocked, in which case
            // the event is only forwarded.
            adHandler?.onAdClicked()
            externalListener?.onAdClicked(interstitialAdUnit)
        }

        override fun onAdDisplayed(interstitialAdUnit: InterstitialAdUnit?) {
            adContext.onAdShown()
            adHandler?.onAdDisplayed(interstitialAdUnit)
            externalListener?.onAdDisplayed(interstitialAdUnit)
        }

        override fun onAdClosed(interstitialAdUnit: InterstitialAdUnit?) {
            // The handler is told of the close before it is stopped.
            adHandler?.onAdClosed()
            adHandler?.onStop()
            externalListener?.onAdClosed(interstitialAdUnit)
        }

        /**
         * Builds extra data, resolves a session through AdLoaderRegistry and, unless the ad is
         * blocked, keeps its adHandler and reports the loaded ad. Any exception is logged, so
         * onAdLoaded still reaches the caller.
         */
        fun reportAdLoaded(ad: InterstitialAdUnit) {
            try {
                val extraData = buildAdInfo(ad, null, null)
                val adData = AdLoaderRegistry.resolve(createSessionController(ad, extraData, "PrebidInterstitialAdapter"))
                if (!isAdBlocked(adData, AdFormat.INTERSTITIAL)) {
                    adData?.let {
                        adHandler = adData?.adHandler
                        adHandler?.onAdLoaded(adData?.loadedAd)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.background(e)
            }
        }
    }

    override fun getEventListener() = internalAdListener

    fun prepareAd() {}

    override fun initListener() {
        internalAdListener = SafeInterstitialAdUnitListener()
    }

    override fun attachListener() {
        // do nothing
    }

    override fun release() {
        // do nothing
    }


    fun loadPrebidHandler() {
        prebidHandler = AdConfigRegistry.getInstance().getConfig(AdSdk.PREBID, AdFormat.INTERSTITIAL) as? PrebidHandler
    }

    /**
     * Re-reads the registry, so a reset picks up whatever Prebid config it then holds.
     */
    fun onReset() {
        loadPrebidHandler()
    }

    /**
     * The creativeId argument is not used: the id comes from the InterstitialEventHandler found
     * inside the unit by reflection, and it is null when none is found. It is also stored on the
     * adapter.
     */
    override fun buildAdInfo(view: InterstitialAdUnit?, creativeId: String?, excludedData: Any?): MediatorExtraData {
        val creativeId = ReflectionUtils2.findObject(
            AdDataSource.UNCACHEABLE,
            InterstitialEventHandler::class.java,
            view,
            prebidHandler?.getEventHandlerDetails()?.getMd()
        )?.let { AdValidator.getCreativeId(it) }
        this.creativeId = creativeId

        return MediatorExtraData(
            AdSdk.PREBID,
            view,
            AdFormat.INTERSTITIAL,
            creativeId
        )
    }

}
