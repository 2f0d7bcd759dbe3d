package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/** Reads an AdColony banner (behind [mediatorSdk]): its zone id and ad id, found in the ad object by reflection. */
class AdColonyHelper(private val mediatorSdk: AdSdk?) : AdDataHolder<Any>() {

    /**
     * Weak so the helper doesn't keep the banner alive; every read gives null once it is
     * collected.
     */
    private var adRef: WeakReference<Any>? = null

    override fun attachAdView(adView: WeakReference<Any>) {
        adRef = adView
    }

    override fun getData(): Any? = adRef?.get()

    fun getZoneId(): String? = findString("zone_id")

    fun getAdId(): String? = findString("ad_id")

    /**
     * For AdColony, the ad unit is the zone id.
     */
    fun getDefaultAdUnitId(): String? = getZoneId()

    fun destroy() {
        adRef?.clear()
        adRef = null
    }

    /**
     * The search goes five levels deep, and a value that is not a String gives null.
     */
    private fun findString(key: String): String? =
        ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, adRef?.get(), key, 5)?.value() as? String
}
