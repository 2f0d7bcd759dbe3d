/*
 * Reads data out of AppLovin MAX ad objects, mostly by reflection: the ad view listener, the
 * adapter response parameters behind an ad (bid response, native flag), and the matching waterfall
 * response (network name, credentials). injectEnumState writes an enum constant into a field of a
 * MaxFullscreenAdImpl found inside a given object. initEnumState resolves that constant and the
 * field name from remote config and caches them in the two private fields. Several lookups first
 * check that the AppLovin class is available.
 */
package p.haeg.mediation

import android.os.Bundle
import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import org.json.JSONObject
import java.util.Locale

object MaxAdUtils {
    /**
     * This field stays null until a lookup succeeds, so each injectEnumState call retries
     * initEnumState.
     */
    private var fullscreenEnumState: Any? = null
    private var enumStateProperty = ""
    val fullscreenActivities = listOf(
        "com.applovin.adview.AppLovinFullscreenActivity",
        "com.applovin.adview.AppLovinFullscreenThemedActivity",
        "com.applovin.sdk.AppLovinWebViewActivity"
    )

    fun getAdViewListener(adView: Any): Any? {
        return try {
            ((adView as? MaxAdView)?.let {
                FieldAccessor.getFieldValue(
                    it,
                    FieldAccessor.findFieldByType(it.javaClass, "MaxAdViewImpl")
                ) as MaxAdViewImpl?
            })?.let {
                FieldAccessor.getFieldValue(
                    it, FieldAccessor.findFieldByName(it.javaClass, "adListener")
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    fun isNativeAd(maxAd: Any?): Boolean {
        return runCatchingLog {
            // Bundle.getBoolean returns false for a missing key, and a null chain becomes false
            // through the elvis.
            getAdapterParams(maxAd)?.let { toResponseParams(it) }?.serverParameters?.getBoolean(
                "is_native"
            )
        } ?: false
    }

    fun getNetworkName(ad: MaxAd): String {
        return (runCatchingLog {
            ad.waterfall?.networkResponses?.forEach { response ->
                val credentialsBundle = response.credentials
                val networkAdapter = response.mediatedNetwork
                // The first response that matches the ad's network name, or that loaded, decides
                // the result. The labeled return leaves runCatchingLog from inside the inline
                // forEach.
                if (networkAdapter.name.equals(ad.networkName) || response.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
                    // A blank adapter class name falls back to the "adapter_class" credential and
                    // then to the AppLovin name.
                    return@runCatchingLog networkAdapter.adapterClassName.takeUnless { it.isBlank() }
                        ?: credentialsBundle?.getString("adapter_class")
                        ?: AdSdk.APPLOVIN.getName()
                }
            }
            ad.networkName ?: AdSdk.APPLOVIN.getName()
        } ?: AdSdk.APPLOVIN.getName())
    }

    fun injectEnumState(rootObject: Any?, maxDepth: Int) {
        // This check runs before MaxFullscreenAdImpl::class.java is referenced, because that
        // reference needs the class to load.
        if (!ClassUtils.isClassAvailable("com.applovin.impl.mediation.ads.MaxFullscreenAdImpl")) return

        initEnumState()
        if (fullscreenEnumState != null) {
            try {
                // Searches rootObject up to maxDepth levels for the ad. getDeclaredField sees only
                // fields of the found object's own class, and a missing field throws and is
                // logged.
                ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, MaxFullscreenAdImpl::class.java, rootObject, maxDepth)
                    ?.let { ad ->
                        ad.javaClass.getDeclaredField(enumStateProperty)
                            .apply { isAccessible = true }
                            .set(ad, fullscreenEnumState)
                    }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    private fun initEnumState() {
        if (fullscreenEnumState == null) {
            // The config path is "mm", then "v", then the MAX adapter version, then "es". Inside
            // "es", "p" names the field and "c" names the nested enum class.
            var adFormatKey = AdConfigRegistry.getInstance().getAdapterVersion(AdSdk.MAX)
            (AdQualityRegistry.getRemoteConfig().getSdkConfig().optJSONObject("mm") ?: JSONObject()).optJSONObject("v")?.let { versionsObject ->
                versionsObject.optJSONObject(adFormatKey)?.let { specificObj ->
                    specificObj.optJSONObject("es")?.let { enumStateObj ->
                        enumStateProperty = enumStateObj.optString("p", "")
                        try {
                            // The nested class is addressed by its binary name with a dollar sign.
                            // A missing class, or a class that is not an enum (so enumConstants is
                            // null), throws and is logged.
                            fullscreenEnumState = Class.forName("com.applovin.impl.mediation.ads.MaxFullscreenAdImpl\$${enumStateObj.optString("c", "")}")
                                .enumConstants[0]
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                    }
                }
            }
        }
    }

    fun getBidResponse(maxAd: Any?): String? {
        return runCatchingLog {
            getAdapterParams(maxAd)?.let { toResponseParams(it) }?.bidResponse
        }
    }

    fun buildAdInfoJson(ad: MaxAd?): JSONObject? {
        ad ?: return null
        // org.json drops keys with null values, so null fields such as dspName are left out.
        return JSONObject().apply {
            put("revenue", ad.revenue)
            put("precision", ad.revenuePrecision)
            put("networkName", ad.networkName)
            put("networkPlacement", ad.networkPlacement)
            put("dspName", ad.dspName)
            put("dspId", ad.dspId)
            put("creativeId", ad.creativeId)
        }
    }

    fun getAdKey(jsonAd: JSONObject): String {
        return jsonAd.optString("zone_id").let {
            // Without a zone id the key is "<ad_size>_<ad_type>" in lowercase, so "BANNER" and
            // "REGULAR" give "banner_regular". Locale.US keeps the result independent of the
            // device locale.
            if (TextUtils.isEmpty(it)) {
                "${jsonAd.optString("ad_size", "").lowercase(Locale.US)}_${
                    jsonAd.optString("ad_type", "").lowercase(Locale.US)
                }"
            } else {
                it
            }
        }
    }

    fun getBidResponseForFormat(maxAd: Any?, adFormat: AdFormat): String? {
        return runCatchingLog {
            // The search depth comes from this format's AppLovin bidding config instead of the
            // default of 3.
            getAdapterParams(maxAd, (AdConfigRegistry.getInstance().getConfig(AdSdk.APPLOVIN, adFormat) as ApplovinBaseConfig).maxBiddingData.md.toInt())?.let { toResponseParams(it) }?.bidResponse
        }
    }

    // md is the maximum depth of the reflective search
    private fun getAdapterParams(ad: Any?, md: Int = 3): Any? {
        ad ?: return null
        // The check avoids referencing MaxAdapterResponseParameters::class.java when the class is
        // absent.
        if (ClassUtils.isClassAvailable("com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters")) {
            return ReflectionUtils2.findObject(AdDataSource.APPLOVIN_ADAPTER_RESPONSE_PARAMS, MaxAdapterResponseParameters::class.java, ad, md)
        }
        return null
    }

    private fun toResponseParams(params: Any?): MaxAdapterResponseParameters? {
        return (params as? MaxAdapterResponseParameters)
    }

    fun getCredentials(ad: MaxAd): Bundle? {
        try {
            ad.waterfall?.networkResponses?.forEach { response ->
                if (response.mediatedNetwork.name.equals(ad.networkName)
                    || response.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
                ) {
                    return response.credentials
                }
            }
        } catch (e: Exception) {
            // no credentials available
        }
        return null
    }

    fun getSdkKey(): String? {
        return runCatchingLog {
            if (ClassUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                AppStoreIdResolver.resolve(AppLovinSdk.getInstance(MibeFen.getContext()).sdkKey)
            } else null
        }
    }
}
