/*
 * Finds the AppLovin object behind a rewarded ad so that the handler made by the factory can
 * inspect it. The target depends on the mediator. Under AdMob-style mediators it is the AppLovin
 * mediation adapter found in the ad view's object graph, or else the process-wide AppLovin SDK
 * instance. Under LevelPlay it is a listener reached through the LevelPlay adapter's private
 * fields. For any other mediator it is the ad view itself. Search depths come from the typed
 * config in the registry, with fixed fallbacks when that config is absent.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.applovin.AppLovinMediationAdapter

internal class ApplovinRewardedAdNetwork(
    override val adNetworkParams: AdNetworkParams
) : AdFormatHandler() {

    override fun createAdHandler(): AdHandler? = AdNetworkFactory().createAdapter(adNetworkParams)

    /**
     * ADMOB, GAM, ADMOST and GRAVITE share one lookup path, and any other mediator yields the raw
     * ad view.
     */
    override fun getAdObject(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.ADMOST, AdSdk.GRAVITE -> getAdMobTarget()
            AdSdk.LEVELPLAY -> getLevelPlayTarget()
            else -> adNetworkParams.adView
        }

    /**
     * Rewarded ads have no view to hand out, so this always returns null.
     */
    override fun getAdView() = null

    private fun getAdMobTarget(): Any? {
        // The adapter search runs only when the tag names the AppLovin mediation adapter and that
        // class is on the classpath. Otherwise the SDK singleton is returned, but only if its
        // class loads and a context exists.
        if (adNetworkParams.tag.contains("AppLovinMediationAdapter")
            && isClassAvailable("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
         ) {
            // The search depth is 7 when there is no config or no Google mediation details.
            return ReflectionUtils2.findObject(
                source = AdDataSource.UNCACHEABLE,
                expectedType = AppLovinMediationAdapter::class.java,
                target = adNetworkParams.adView,
                maxDepth = config2?.googleMediationDetails()?.md ?: 7
            )
        } else {
            if (isClassAvailable("com.applovin.sdk.AppLovinSdk") &&
                MibeFen.getContext() != null
            ) {
                return AppLovinSdk.getInstance(
                    MibeFen.getContext()
                )
            }
        }
        // Null when the tag matched but the class was missing, or when the SDK class or the
        // context is absent.
        return null
    }

    private fun getLevelPlayTarget(): Any? {
        // Without the LevelPlay base adapter class none of the reflective steps can work, so it
        // returns null early.
        if (!isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter")) return null

        // Resolve the ironSourceAdapter dynamically
        val resolver = ObjectResolver
        // The search for an AppLovin-named field starts from this instance and goes down to the
        // configured depth, which is 10 when unset.
        val ironSourceAdapter = resolver.levelPlayInstance()

        // Get the adapter result dynamically
        val adapterResult = ReflectionUtils2.findFieldByClassName(ironSourceAdapter, "AppLovin", config2?.levelPlayDetails()?.md ?: 10)

        // Extract the private listener object from the adapter
        val appLovinRewardedVideoListener = adapterResult?.let {
            val listener = FieldAccessor.getFieldValue(it.value(), "mRewardedVideoSmashListener", Any::class.java)
            listener?.let {
                // The chain runs from the adapter to its smash listener, then to an AppLovin-named
                // field one level deep, then to that field's AppLovin listener. Any null link
                // makes the whole result null.
                resolver.unwrap(listener)
                    ?.let { ReflectionUtils2.findFieldByClassName(it, "AppLovin", 1) }
                    ?.value()
                    ?.let { FieldAccessor.getFieldValue(it, "mAppLovinRewardedVideoListener", Any::class.java) }
            }
        }

        // Resolve the listener object
        return resolver.unwrap(appLovinRewardedVideoListener)
    }

    /**
     * Applovin rewarded config from the registry, as its typed config
     */
    val config2: AdNetworkConfig7?
        get() {return AdConfigRegistry.getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED) as? AdNetworkConfig7}

}
