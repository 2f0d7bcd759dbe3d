package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class RewardedAdNetwork(
    adNetworkParams: AdSessionController
) : RewardedAdapterBase(
    adNetworkParams
) {

    private val format = AdFormat.REWARDED

    private val yandexAdNetworkLazy = lazy {
        AdConfigRegistry.getInstance().getConfig(
            AdSdk.YANDEX,
            format
        ) as? VastConfig
    }

    private var primaryAdapter: AdDataHolder<Any> =
        YandexRewardedAdapter(getYandexAdNetwork())


    private var fallbackAdapter: AdDataHolder<Any> =
        RewardedVastAd(getYandexAdNetwork())

    override fun getPrimaryAdapter(): AdDataHolder<Any> {
        return primaryAdapter
    }

    override fun getFallbackAdapter(): AdDataHolder<Any> {
        return fallbackAdapter
    }

    fun getYandexAdNetwork(): VastConfig? = yandexAdNetworkLazy.value

    fun isAdAvailable(): Boolean {
        return if (adNetworkParams.hasBidResponse) {
            (getFallbackAdapter() as? RewardedVastAd)?.isAdAvailable() == true
        } else {
            (getPrimaryAdapter() as? YandexRewardedAdapter)?.isAdAvailable() == true
        }
    }

    override fun bindAdView(adView: WeakReference<Any>) {
        if (adNetworkParams.hasBidResponse) {
            // A bid response is extracted from its own content instead of the ad view
            getFallbackAdapter().extract(WeakReference(adNetworkParams.bidResponse))
        } else {
            getPrimaryAdapter().extract(adView)
        }
    }
}
