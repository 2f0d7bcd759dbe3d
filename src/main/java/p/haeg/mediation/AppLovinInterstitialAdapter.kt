/*
 * Locates the AppLovin interstitial object behind a mediated ad. The mediator recorded in the
 * session controller picks the lookup. Google-style mediators search the ad view for the AppLovin
 * adapter or fall back to the AppLovin SDK instance. LevelPlay walks from its own instance down
 * through per-ad-unit listener maps. Any other mediator gets the ad view itself. Reflection depths
 * come from the AppLovin interstitial config when it is of the expected type.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter
import com.ironsource.mediationsdk.AbstractAdapter

internal class AppLovinInterstitialAdapter(

    override val adNetworkParams: AdSessionController,

) : AdFormatHandler() {

    override fun createAdHandler(): AdHandler? =
        AdNetworkFactory().createAdapter(adNetworkParams)

    override fun getAdObject(): Any? =
        when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.ADMOST, AdSdk.GRAVITE -> loadAppLovinInterstitial()
            AdSdk.LEVELPLAY -> loadLevelPlayInterstitial()
            else -> adNetworkParams.adView
        }

    override fun getAdView(): Nothing? = null

    /**
     * The tag decides the source. A tag naming the Google mediation adapter triggers a reflective
     * search of the ad view, with depth 7 when there is no config. Any other tag returns the
     * AppLovin SDK singleton, provided the SDK class and a context exist.
     */
    private fun loadAppLovinInterstitial(): Any? = run {
        val customEventName = adNetworkParams.tag

        if (customEventName.contains("AppLovinMediationAdapter")) {
            if (ClassUtils.isClassAvailable(className = "com.google.ads.mediation.applovin.AppLovinMediationAdapter")) {
                ReflectionUtils2.findObject(
                    source = AdDataSource.APPLOVIN_INTERSTITIAL_OBJECT_FROM_GOOGLE_MEDIATION,
                    expectedType = AppLovinMediationAdapter::class.java,
                    target = adNetworkParams.adView,
                    maxDepth = findAdNetworkConfig()?.googleMediationDetails()?.md ?: 7,
                )
            } else null
        } else {
            if (ClassUtils.isClassAvailable(className = "com.applovin.sdk.AppLovinSdk") && MibeFen.getContext() != null) {
                AppLovinSdk.getInstance(MibeFen.getContext())
            } else null
        }
    }

    /**
     * Each step may come up empty, and then the result stays null. Only the entry keyed by the
     * mediator's ad unit id is followed. Inside the AppLovin adapter, the first listener value is
     * taken whatever its key.
     */
    private fun loadLevelPlayInterstitial(): Any? = run {
        var appLovinInterstitial: Any? = null
        val networkResults = ReflectionUtils2.findFieldByClassName(
            target = ObjectResolver.levelPlayInstance(),
            className = "AppLovin",
            maxDepth = findAdNetworkConfig()?.levelPlayDetails()?.md ?: 10
        )

        networkResults?.value()?.let { interstitialAdapter ->
            FieldAccessor.getFieldValue(interstitialAdapter, "mZoneIdToInterstitialSmashListener", Any::class.java)?.let { rawSmashListener ->

                rawSmashListener as Map<*, *>

                rawSmashListener.filterKeys {
                    it == adNetworkParams.mediatorExtraData.adUnitId
                }.values.firstOrNull()?.let { levelPlayUnitPresenterSmash ->
                    ObjectResolver.unwrap(levelPlayUnitPresenterSmash)?.let { levelPlayUnitPresenter ->

                        ReflectionUtils2.findFieldByClassName(
                            target = levelPlayUnitPresenter,
                            className = "AppLovin",
                            maxDepth = 1
                        )?.let { levelPlayUnitPresenterAdapter ->

                            levelPlayUnitPresenterAdapter.value()?.let { appLovinAdapter ->
                                appLovinInterstitial = FieldAccessor.getFieldValue(
                                    appLovinAdapter,
                                    "mZoneIdToAppLovinInterstitialListener",
                                    Map::class.java
                                )?.values?.firstOrNull()
                            }
                        }
                    }
                }
            }
        }

        ObjectResolver.unwrap(appLovinInterstitial)
    }

    /**
     * Returns null when no config is registered or when the config is of another type.
     */
    private fun findAdNetworkConfig(): AdNetworkConfig7? = run {
        AdConfigRegistry.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL).takeIf {
            it is AdNetworkConfig7
        } as? AdNetworkConfig7
    }

}
