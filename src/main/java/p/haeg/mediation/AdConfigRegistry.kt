package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The reflection config of each network's ad of each format: built once per (AdSdk, AdFormat) from the
 * network's section of the server's SDK config (`sdk_config` of the block list, [AdQualityRegistry.getRemoteConfig];
 * a section is keyed by the AdSdk's name) into the config class of that network and format; [clear] drops them
 * when the config is fetched again.
 */
object AdConfigRegistry {

    /**
     * Only successful builds are stored; a failed build is tried again on the next call.
     */
    private val configs = ConcurrentHashMap<Pair<AdSdk, AdFormat>, Any>()

    /**
     * Each factory gets the network's whole section, not the format's part, and picks its format
     * itself (AppLovin's and Chartboost's get the format's name passed in).
     */
    private val factories: Map<Pair<AdSdk, AdFormat>, (JSONObject) -> Any> = mapOf(
        (AdSdk.UNITY to AdFormat.INTERSTITIAL) to ::UnityInterstitialConfig,
        (AdSdk.UNITY to AdFormat.REWARDED) to ::RewardedAd2,
        (AdSdk.IRONSOURCE to AdFormat.REWARDED) to ::RewardedAdConfig,
        (AdSdk.MOLOCO to AdFormat.INTERSTITIAL) to ::InterstitialConfig,
        (AdSdk.YANDEX to AdFormat.INTERSTITIAL) to ::InterstitialAdConfig,
        (AdSdk.OPEN_WRAP_DFP to AdFormat.REWARDED) to ::RewardedConfig,
        (AdSdk.BIGO_ADS to AdFormat.BANNER) to ::BannerMediatorData,
        (AdSdk.ADMOB to AdFormat.BANNER) to ::AdMobBannerConfig,
        (AdSdk.ADMOB to AdFormat.INTERSTITIAL) to ::AdMobInterstitialConfig,
        (AdSdk.GAM to AdFormat.REWARDED_INTERSTITIAL) to ::GamRewardedInterstitialConfig,
        (AdSdk.FACEBOOK to AdFormat.INTERSTITIAL) to ::InterstitialConfig3,
        (AdSdk.GAM to AdFormat.BANNER) to ::GamConfig,
        (AdSdk.AMAZON to AdFormat.BANNER) to ::AmazonBannerConfig,
        (AdSdk.UNITY to AdFormat.BANNER) to ::UnityBannerConfig,
        (AdSdk.IRONSOURCE to AdFormat.BANNER) to ::IronSourceBannerConfig,
        (AdSdk.BIGO_ADS to AdFormat.NATIVE) to ::BigoNativeAdConfig,
        (AdSdk.MYTARGET to AdFormat.NATIVE) to ::MyTargetNativeConfig,
        (AdSdk.APPLOVIN to AdFormat.NATIVE) to ::NativeAdapter,
        (AdSdk.APPLOVIN to AdFormat.BANNER) to ::ApplovinBaseConfig,
        (AdSdk.APPLOVIN to AdFormat.INTERSTITIAL) to { AdNetworkConfig7(it, "interstitial") },
        (AdSdk.APPLOVIN to AdFormat.REWARDED) to { AdNetworkConfig7(it, "rewarded") },
        (AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL) to { ChartboostAdConfig(it, "interstitial") },
        (AdSdk.CHARTBOOST to AdFormat.REWARDED) to { ChartboostAdConfig(it, "rewarded") },
        (AdSdk.FYBER to AdFormat.REWARDED) to ::FyberAdConfig,
        (AdSdk.FACEBOOK to AdFormat.REWARDED) to ::FacebookAdConfig,
        (AdSdk.OPEN_WRAP_DFP to AdFormat.INTERSTITIAL) to ::InterstitialConfig3,
        (AdSdk.BIGO_ADS to AdFormat.INTERSTITIAL) to ::InterstitialConfig3,
        (AdSdk.BID_MACHINE to AdFormat.REWARDED) to ::BidMachineConfig,
        (AdSdk.MYTARGET to AdFormat.INTERSTITIAL) to ::InterstitialConfig,
        (AdSdk.VERVE to AdFormat.INTERSTITIAL) to ::VerveConfig,
        (AdSdk.ADMOB to AdFormat.REWARDED) to ::AdMobRewardedConfig,
        (AdSdk.PREBID to AdFormat.INTERSTITIAL) to ::PrebidHandler,
        (AdSdk.YANDEX to AdFormat.REWARDED) to ::VastConfig2,
        (AdSdk.GFP to AdFormat.BANNER) to ::GfpAdWrapper,
        (AdSdk.GFP to AdFormat.INTERSTITIAL) to ::GfpAdWrapper,
        (AdSdk.GFP to AdFormat.REWARDED) to ::GfpAdWrapper,
    )

    /**
     * For Java callers; it returns the object itself.
     */
    @JvmStatic
    fun getInstance(): AdConfigRegistry = this

    /** The network's section of the SDK config (empty when the server sent none). */
    fun getSection(sdk: AdSdk): JSONObject = getConfig().optJSONObject(sdk.name) ?: JSONObject()

    /** The config of [sdk]'s ads of [format]; null for a pair with no config class. */
    fun getConfig(sdk: AdSdk, format: AdFormat): Any? {
        val key = sdk to format
        // Not locked: concurrent first calls may each build a config, and the last one stored
        // stays.
        configs[key]?.let { return it }
        val factory = factories[key] ?: return null
        // A throwing constructor is logged and gives null, so a malformed section doesn't fail the
        // caller.
        return runCatching { factory(getSection(sdk)) }
            .onFailure { ErrorLogger.logException(it) }
            .getOrNull()?.also { configs[key] = it }
    }

    /**
     * The search depth of [key] ("wv": the ad's WebView, "vast": its VAST) in [sdk]'s [format] section
     * (`{"<AdSdk>": {"<format>": {"wv": {"md": 5}}}}`, the format in lower case); null when the server gave none.
     */
    fun getSearchDepth(sdk: AdSdk, format: AdFormat, key: String): Int? =
        getSection(sdk).optJSONObject(format.name.lowercase())?.optJSONObject(key)
            ?.let { RefGenericConfigAdNetworksDetails(it).md }

    /** The whole SDK config. */
    fun getConfig(): JSONObject = AdQualityRegistry.getRemoteConfig().getSdkConfig()

    /** The version of [sdk] in the app (the key of its version-dependent entries in the config). */
    fun getAdapterVersion(sdk: AdSdk): String? {
        // Only AppLovin's version is read here, from AppLovinSdk.VERSION by reflection (MAX shares
        // it); every other network's comes from BaseSdkInfo.
        val className = when (sdk) {
            AdSdk.MAX, AdSdk.APPLOVIN -> "com.applovin.sdk.AppLovinSdk"
            else -> return BaseSdkInfo.versionOf(sdk)
        }
        // Null when the class or field is absent or the value is not a String.
        return runCatching { Class.forName(className).getField("VERSION").get(null) as? String }.getOrNull()
    }

    /**
     * Drops only the built configs; the next getConfig builds them from the current remote config.
     */
    fun clear() {
        configs.clear()
    }
}
