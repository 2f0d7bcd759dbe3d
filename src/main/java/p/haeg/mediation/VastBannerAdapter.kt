/*
 * Adapts a VAST banner ad for verification. Before the base class is built, the companion creates
 * an AdListener that holds request parameters and a PlayerAdapter. The constructor then renders
 * the ad, applies the loader's SDK filter and creates a separate VideoPlayerAdapter on the same
 * event bus. bindAd wraps the ad object in a BannerView. onAdLoaded forwards the loaded view as
 * player data, and release also releases the VideoPlayerAdapter.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class VastBannerAdapter internal constructor(
    adNetworkDataWrapper: AdSessionController
) : AdVerificationAdapter(
    adNetworkDataWrapper,
    createPlayerController(adNetworkDataWrapper),
    true
) {

    private var playerAdapter: VideoPlayerAdapter? = null

    /**
     * Runs after the base constructor, so the listener from createPlayerController is already in
     * place.
     */
    init {
        renderAd(adNetworkDataWrapper.adView, adNetworkDataWrapper.mediatorExtraData, null)
        renderer?.applyFilter(adNetworkDataWrapper.loader?.getSdkInfo())
        val eventBus = getEventBus()
        // Remaining player parameters keep their defaults
        val params = PlayerParams(
            adNetworkDataWrapper.mediatorExtraData.adNetworkSdk,
            AdFormat.BANNER,
            AdDataType.VAST,
            adNetworkDataWrapper.scope,
            AdDataSource.UNCACHEABLE
        )
        // This adapter is distinct from the PlayerAdapter built in createPlayerAdapter; release
        // only handles this one.
        playerAdapter = VideoPlayerAdapter(eventBus, params)
    }

    companion object Factory {
        fun createPlayerController(adNetworkDataWrapper: AdSessionController): AdListener {
            val eventBus = adNetworkDataWrapper.eventBus
            val scope = adNetworkDataWrapper.scope
            val sdk = adNetworkDataWrapper.mediatorExtraData.adNetworkSdk
            // This one-entry list is what bindAd later reads back as the supported banners.
            val listOfAds = listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity")
            val requestParams = AdNetworkRequestParams(
                eventBus,
                scope,
                sdk,
                listOfAds,
                AdFormat.BANNER,
                adNetworkDataWrapper.mediatorExtraData.mediatorSdk,
                adNetworkDataWrapper.mediatorExtraData.adapterVersion,
                createPlayerAdapter(adNetworkDataWrapper)
            )
            return AdListener(requestParams)
        }

        fun createPlayerAdapter(
            adNetworkDataWrapper: AdSessionController
        ): PlayerAdapter {
            val sdk = adNetworkDataWrapper.mediatorExtraData.adNetworkSdk
            // Unlike the init block's params, these set explicit dispatchers and
            // PlayerConfigOwner.AD.
            val params = PlayerParams(
                sdk,
                AdFormat.BANNER,
                AdDataType.VAST,
                adNetworkDataWrapper.scope,
                AdDataSource.UNCACHEABLE,
                Dispatchers.Default,
                Dispatchers.Main,
                null,
                PlayerConfigOwner.AD
            )
            return PlayerAdapter(params)
        }
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without an ad object, mediator data or an AdDataHolder loader, nothing is bound and
        // adWrapper keeps its old value.
        if (adObject == null || mediatorExtraData == null) return
        val loader = getController().loader.let {
            it as? AdDataHolder<*>
        } ?: return
        val supportedBanners =
            getAdListener().requestParams.getListOfDeclaredAds()
        val adFormat = AdFormat.BANNER
        adWrapper = BannerView(
            adObject,
            supportedBanners,
            adFormat,
            mediatorExtraData,
            loader,
            getEventBus()
        )
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Callers are told not to wait for verification of this banner.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The event is posted after the base handling, with the same view.
        getEventBus().post(EventType2.ON_AD_PLAYER_DATA_READY, adNetworkView)
    }

    override fun release() {
        // The base releases first, then the player adapter is released and dropped so that a
        // repeated call does nothing.
        super.release()
        playerAdapter?.release()
        playerAdapter = null
    }
}
