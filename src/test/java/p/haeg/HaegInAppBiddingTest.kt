package p.haeg

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.AdEventRegistry
import p.haeg.mediation.AdLoaderRegistry
import p.haeg.mediation.AdSessionController
import p.haeg.mediation.AppCoroutines
import p.haeg.mediation.BannerAdLoader
import p.haeg.mediation.EventBus
import p.haeg.mediation.FullscreenAdapters
import p.haeg.mediation.MediationAdapter
import p.haeg.mediation.MediationParams
import p.haeg.mediation.MediatorExtraData
import p.haeg.mediation.MraidBannerHandler

/** A prebid ad inside a mediator's gets the in-app bidding handler its config allows, with its bid. */
@RunWith(RobolectricTestRunner::class)
class HaegInAppBiddingTest {

    /**
     * The controller is kept so tearDown can take the activity through pause, stop and destroy.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity: Activity = controller.get()
    private val adViews = ArrayList<MaxAdView>()

    /** The banners go, with their activity: a later test's search must not find their WebViews. */
    @After
    fun tearDown() {
        adViews.forEach { MibeFen.removeBannerView(it); it.destroy() }
        controller.pause().stop().destroy()
    }

    /** A MAX banner handed to MibeFen with the publisher's bids; loaded by [ad]: the handler its session got. */
    private fun maxBanner(bidding: PrebidAds.Bidding, ad: com.applovin.mediation.MaxAd): Any? {
        // The child WebView gives the handler a view to find in the banner.
        val adView = MaxAdView(ad.adUnitId, activity).apply { addView(WebView(activity)) }.also { adViews += it }
        // Only the bidding is handed over, with no publisher or AH listener; the wrapper comes
        // back typed as Any and is cast to MAX's banner listener.
        val wrapper = MibeFen.addBannerView(AdSdk.MAX, adView, null, null, bidding) as MaxAdViewAdListener
        wrapper.onAdLoaded(ad)
        // Null when MibeFen kept no adapter for the view, which makes the `is` checks false.
        return FullscreenAdapters.get(adView)?.adHandler
    }

    /** A Google native ad a prebid bid won in GAM: the targeting keywords sit in the ad. */
    class GamPrebidNative : HaegNativeAdTest.GoogleNative("cdn.clean-ads.example") {
        /**
         * Prebid's targeting keywords as key=value pairs joined by '&': price bucket, bidder and
         * cache id.
         */
        val targeting = "hb_pb=1.50&hb_bidder=appnexus&hb_cache_id=5d1f"
    }

    @Test
    fun prebidAdsInMediatorsGetTheInAppBiddingLoaders() {
        HaegTestServer.start()
        val bidding = PrebidAds.Bidding("prebid-bid")
        // A Prebid bid gives the banner a BannerAdLoader, and the bidding is asked for a BANNER
        // bid on this ad unit.
        assertTrue(maxBanner(bidding, PrebidAds.maxAd("banner-unit", MaxAdFormat.BANNER)) is BannerAdLoader)
        assertTrue(bidding.asked.toString(), bidding.asked.contains("prebid BANNER banner-unit"))

        // With no Prebid bid but an Amazon response, the MRAID handler is chosen.
        val withAmazon = PrebidAds.Bidding(null, DTBAdResponse())
        assertTrue(maxBanner(withAmazon, PrebidAds.maxAd("aps-unit", MaxAdFormat.BANNER)) is MraidBannerHandler)
        assertTrue(withAmazon.asked.contains("amazon BANNER aps-unit"))

        // a GAM native won by prebid: read by the in-app bidding loader, then checked
        val native = GamPrebidNative()
        // Set from the callback, which can come after analyzeAd returns, hence the await.
        var result: AdAnalysisResult? = null
        MediationAdapter(MediationParams(AdSdk.GAM, null, AdFormat.NATIVE, inAppBidding = bidding))
            .analyzeAd(AdAnalysisParameters(native, AdFormat.NATIVE, AdSdk.PREBID, adNetworkUnitId = "gam-native-unit")) { r, _ -> result = r }
        assertTrue(HaegTestServer.awaitMain { result != null })
        assertEquals(AdAnalysisResult.VERIFIED, result)
    }

    /** An AdMob interstitial whose prebid adapter left the prebid response id in the ad's extras. */
    class AdMobPrebidAd {
        /**
         * The key the Prebid adapter writes; its value is the response id the bid is asked by.
         */
        val extras = Bundle().apply { putString("PrebidInterstitialAdapterExtraId", "resp-7") }
    }

    private fun adMobInterstitial(adapterName: String, bidding: PrebidAds.Bidding): AdSessionController {
        val ad = AdMobPrebidAd()
        // A Prebid ad mediated by AdMob.
        val data = MediatorExtraData(AdSdk.PREBID, ad, AdFormat.INTERSTITIAL, "inter-unit").apply { mediatorSdk = AdSdk.ADMOB }
        val session = AdSessionController(AdEventRegistry(), data, ad, EventBus(AppCoroutines.newScope()), null, bidding)
        // The tag holds the adapter's class name, which is matched against the adapters the Prebid
        // config lists.
        session.tag = adapterName
        AdLoaderRegistry.resolve(session)!!.adHandler!!.onAdLoaded(ad)
        return session
    }

    @Test
    fun thePrebidConfigGatesTheLoadersByAdapterName() {
        HaegTestServer.start()
        // MAX banners: only the adapter the config lists gets the prebid loader
        assertFalse(maxBanner(PrebidAds.Bidding(null), PrebidAds.maxAd("other-unit", MaxAdFormat.BANNER, "com.example.OtherPrebidAdapter")) is BannerAdLoader)
        assertFalse(maxBanner(PrebidAds.Bidding(null), PrebidAds.maxAd("name-unit", MaxAdFormat.BANNER, adapter = null)) is BannerAdLoader)

        // AdMob interstitials: the listed adapter's ad takes the bid its extras name, another's keeps its ad unit's
        val listed = PrebidAds.Bidding("bid-of-resp-7")
        val session = adMobInterstitial("com.google.ads.mediation.prebid.PrebidAdMobMediationAdapter", listed)
        assertTrue(listed.asked.toString(), listed.asked.contains("prebid INTERSTITIAL resp-7"))
        assertEquals("bid-of-resp-7", session.bidResponse)
        val other = PrebidAds.Bidding("unit-bid")
        // For an unlisted adapter the bid is asked by the ad unit id, not by the response id in
        // the extras.
        assertEquals("unit-bid", adMobInterstitial("com.google.ads.mediation.other.OtherAdapter", other).bidResponse)
        assertEquals(listOf("prebid INTERSTITIAL inter-unit"), other.asked)
    }
}
