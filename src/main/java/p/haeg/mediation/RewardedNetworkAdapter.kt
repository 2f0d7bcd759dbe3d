/*
 * Locates the rewarded ad object behind a mediated request, chosen by mediator. MAX, GRAVITE and
 * ADMOST search for an AdMob RewardedAd. LEVELPLAY walks IronSource internals, and any other
 * mediator gets the ad view itself. Each reflective step checks class availability first and
 * returns null at any missing link. matchesAdIdentity decides whether an IronSource AdData belongs
 * to this request, by zone id or auction id.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.unity3d.mediation.LevelPlay

internal class RewardedNetworkAdapter(override val adNetworkParams: AdSessionController) :
    AdFormatHandler() {
    /**
     * Finds a field by the class name "AdMob" and reads its "mAdUnitAdapters" map. The string key
     * "rewardedVideo" is tried first, then LevelPlay.AdFormat.REWARDED when that enum exists.
     * Returns null for a null ad, a missing field or a missing map.
     */
    private fun findRewardedAdUnit(ad: Any?): Any? {
        if (ad != null) {
            val adListener = ReflectionUtils2.findFieldByClassName(ad, "AdMob", 0)
            adListener?.let {
                val adUnitAdapters =
                    FieldAccessor.getFieldValue(it.container(), "mAdUnitAdapters", Map::class.java) as Map<Any?, Any?>?
                        ?: return null
                return adUnitAdapters["rewardedVideo"] ?: if (ClassUtils.isClassAvailable(
                        "com.unity3d.mediation.LevelPlay\$AdFormat"
                    )
                ) {
                    adUnitAdapters[LevelPlay.AdFormat.REWARDED]
                } else {
                    null
                }
            }
        }
        return null
    }

    override fun getAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> resolveAdMobRewardedAd()
            AdSdk.LEVELPLAY -> resolveLevelPlayAd()
            AdSdk.GRAVITE -> resolveAdMobRewardedAd()
            AdSdk.ADMOST -> resolveAdMobRewardedAd()
            else -> {
                val view = adNetworkParams.adView
                view
            }
        }
    }

    fun matchesAdIdentity(identificationData: Any?): Boolean {
        // Checked before the cast so AdData is never referenced without the SDK.
        if (!ClassUtils.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) return false
        val adData = identificationData as? AdData ?: return false

        val auctionId = adNetworkParams.mediatorExtraData.auctionInfo?.optString("auctionId") ?: ""
        val adDataConfig = adData.configuration
        val adDataZoneId = adDataConfig?.get("zoneId") as? String
        val serverData = adData.getServerData()

        val isSameZoneId =
            (adDataZoneId == adNetworkParams.mediatorExtraData.mediatorAdUnitId || adDataZoneId == adNetworkParams.mediatorExtraData.adUnitId)
        // The isNotEmpty guard matters because any serverData contains "". Example: with auctionId
        // "a1" and serverData "...a1...", this matches even when the zone id differs.
        val isSameAuction = auctionId.isNotEmpty() && serverData?.contains(auctionId) == true

        return isSameZoneId || isSameAuction
    }


    /**
     * Gets the ad id and finds the map field in the LevelPlay instance for it. It then takes the
     * first entry whose key contains both that id and "rewardedVideo-UnityAds" and whose value is
     * a rewarded adapter. That value is unwrapped and returned.
     */
    private fun findUnityRewardedAd(): Any? {
        if (!ClassUtils.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper")) return null
        val adObject = adNetworkParams.adView
        val objectId = ObjectResolver.getAdId(adObject)
        return objectId?.let {
            MapFieldHelper.findMapField(ObjectResolver.levelPlayInstance(), it, 0)?.value()?.let { fieldInfos ->
                ObjectResolver.unwrap(
                    (fieldInfos as Map<*, *>).asSequence().filter { entry ->
                        entry.key.toString().contains(it) && entry.key.toString()
                            .contains("rewardedVideo-UnityAds") && ObjectResolver.isRewardedAdapter(
                            entry.value
                        )
                    }.firstOrNull()?.value
                )
            }
        }
    }

    private fun resolveLevelPlayAd(): Any? {
        // Bidding starts only when the bridge is not yet loaded and the ad view has bidding data.
        if (adNetworkParams.hasBridge()) {
            adNetworkParams.bridge?.let {
                if (!it.isLoaded()) {
                    if (ObjectResolver.hasBiddingData(adNetworkParams.adView)) {
                        runBidding(
                            ObjectResolver.requestBiddingData(
                                adNetworkParams.adView,
                                BidResultCallback(
                                    this@RewardedNetworkAdapter
                                )
                            )
                        )
                    }
                }
            }
            // Runs right after bidding is started and does not wait for its result.
            return findUnityRewardedAd()
        } else {
            val baseAdapter = ObjectResolver.levelPlayInstance()
            return findBaseAdapterAd(baseAdapter)
        }
    }

    private fun resolveAdMobRewardedAd(): Any? {
        return if (ClassUtils.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            // The search depth comes from the AdMob rewarded config's details.
            val adMobRewardedConfig =
                AdConfigRegistry.getInstance().getConfig(AdSdk.ADMOB, AdFormat.REWARDED) as AdMobRewardedConfig
            val rewardedAdObj = ReflectionUtils2.findObject(
                AdDataSource.ADMOB_REWARDED_OBJECT,
                RewardedAd::class.java,
                adNetworkParams.adView,
                adMobRewardedConfig.rewardedDetails()?.md
            )
            return rewardedAdObj
        } else null
    }

    /**
     * Takes the rewarded adapter from the LevelPlay instance, then the listener inside it. It
     * finds a BaseAdAdapter within that listener and takes that adapter's own rewarded unit. The
     * result is the first value of its "mAdUnitIdToAd" map. With several ad units, which one is
     * returned depends on the map's iteration order.
     */
    private fun findBaseAdapterAd(ad: Any?): Any? {
        if (!ClassUtils.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter")) return null
        val unityAdapter =
            findRewardedAdUnit(ad)?.let {
                val fieldInfo = ReflectionUtils2.findObject(
                    AdDataSource.UNCACHEABLE,
                    BaseAdAdapter::class.java,
                    findAdFromListener(it),
                    0
                )

                findRewardedAdUnit(fieldInfo)
            }

        return unityAdapter?.let {
            val fieldInfo = FieldAccessor.getFieldValueInHierarchy(
                it,
                "mAdUnitIdToAd",
                0,
                Map::class.java
            )
            return fieldInfo?.values?.firstOrNull()
        }
    }

    /**
     * Reads "mAdUnitIdToListener" up the class hierarchy, with 2 passed as the depth argument, and
     * unwraps the first listener. Returns null when the adapter, map or listener is missing.
     */
    private fun findAdFromListener(adapter: Any?): Any? {
        adapter?.let {
            val fieldInfo =
                FieldAccessor.getFieldValueInHierarchy(it, "mAdUnitIdToListener", 2, Map::class.java)
            val listenerValue =
                fieldInfo?.values?.firstOrNull()?.let { listener ->
                    return ObjectResolver.unwrap(listener)
                }
            return listenerValue
        }
        return null
    }

    /**
     * This format exposes no view of its own.
     */
    override fun getAdView(): Void? {
        return null
    }

    /**
     * The bidding data goes to a BiddingAction bound to this adapter, run through runCatchingLog.
     */
    private fun runBidding(biddingData: Any?) =
        runCatchingLog(BiddingAction(biddingData, this))

    /**
     * Creates a new AdNetworkFactory on every call.
     */
    override fun createAdHandler(): AdNetworkHandler? {
        return AdNetworkFactory().createAdapter(adNetworkParams)
    }
}
