/*
 * Rewarded Yandex setup that pairs a Yandex rewarded adapter with a VAST fallback, both built from
 * the Yandex rewarded config. The session's hasBidResponse flag selects the path in isAdAvailable
 * and in showAd. That flag must not change between the two calls, or availability and display
 * refer to different adapters.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class RewardedAdNetwork(
    adNetworkParams: AdSessionController
) : AdapterRegistry2(
    adNetworkParams
) {

    private val format = AdFormat.REWARDED

    /**
     * Declared before the adapters because their initializers call getYandexAdNetwork; placed
     * after them, it would be read before it is assigned.
     */
    private val yandexAdNetworkLazy = lazy {
        AdConfigRegistry.getInstance().getConfig(
            AdSdk.YANDEX,
            format
        ) as? VastConfig2
    }

    private var primaryAdapter: AdDataHolder<Any> =
        YandexRewardedAdapter(getYandexAdNetwork())


    private var fallbackAdapter: AdDataHolder<Any> =
        RewardedVastAd(getYandexAdNetwork())

    override val primaryAd: AdDataHolder<Any> get() {
        return primaryAdapter
    }

    override val secondaryAd: AdDataHolder<Any> get() {
        return fallbackAdapter
    }

    fun getYandexAdNetwork(): VastConfig2? = yandexAdNetworkLazy.value

    fun isAdAvailable(): Boolean {
        return if (adNetworkParams.hasBidResponse) {
            (secondaryAd as? RewardedVastAd)?.isAdAvailable() == true
        } else {
            (primaryAd as? YandexRewardedAdapter)?.isAdAvailable() == true
        }
    }

    override fun showAd(adView: WeakReference<Any>) {
        if (adNetworkParams.hasBidResponse) {
            // A bid response is extracted from its own content instead of the ad view
            secondaryAd.attachAdView(WeakReference(adNetworkParams.bidResponse))
        } else {
            primaryAd.attachAdView(adView)
        }
    }
}
