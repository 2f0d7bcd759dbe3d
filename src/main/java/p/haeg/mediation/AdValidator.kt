package p.haeg.mediation

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import org.prebid.mobile.api.rendering.InterstitialAdUnit

/** Tells what a loaded Prebid interstitial ad unit renders, by reflection. */
object AdValidator {
    private const val DEPTH = 3

    /** Whether Prebid renders the unit's ad itself: no ad server (GAM) interstitial won it. */
    fun isPrebidAd(adUnit: InterstitialAdUnit): Boolean =
        !ClassUtils.isClassAvailable("com.google.android.gms.ads.admanager.AdManagerInterstitialAd") ||
            ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, AdManagerInterstitialAd::class.java, adUnit, DEPTH) == null

    /** The creative id the ad unit's event handler holds (a "creativeId" or "crid" string). */
    fun getCreativeId(eventHandler: Any): String? =
        ReflectionUtils2.walk(eventHandler, DEPTH) { field, value ->
            value is String && value.isNotEmpty() && (field.name.equals("creativeId", true) || field.name.equals("crid", true))
        }?.value() as? String
}
