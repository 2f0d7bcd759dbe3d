package p.haeg

import android.net.Uri
import com.google.android.gms.ads.nativead.NativeAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.DbQuery
import p.haeg.mediation.MediationAdapter
import p.haeg.mediation.MediationParams
import p.haeg.mediation.UanDataCursorReader
import p.haeg.mediation.useDataBase
import java.util.Collections

/** A native ad handed to the mediation adapter is read by its network's extractor and checked. */
@RunWith(RobolectricTestRunner::class)
class HaegNativeAdTest {

    /** A Google native ad of the host: its texts and its image on [imageHost]. */
    open class GoogleNative(private val imageHost: String) : NativeAd() {
        /**
         * The texts are fixed; only the image host varies, and that decides whether a rule
         * matches.
         */
        override fun getIcon() = null
        override fun getAdvertiser() = "Chamboule Games"
        override fun getBody() = "Knock them all down"
        override fun getCallToAction() = "Install"
        override fun getHeadline() = "Chamboule-tout"
        override fun getPrice() = "0"
        override fun getStarRating() = 4.5
        override fun getStore() = "Play"
        override fun getImages(): List<Image> = listOf(object : Image() {
            override fun getUri(): Uri = Uri.parse("https://$imageHost/creative.png")
        })
    }

    /** BidMachine's native ad with its icon on [iconHost]. */
    class BidMachineNative(private val iconHost: String) : io.bidmachine.nativead.NativeAd() {
        override fun getTitle() = "Tower blocks"
        override fun getDescription() = "A puzzle"
        override fun getCallToAction() = "Play"
        override fun hasVideo() = false
        override fun getIcon() = object : Image() {
            override fun getRemoteUrl() = "https://$iconHost/icon.png"
        }
        override fun getMainImage() = null
    }

    /**
     * Each callback's result paired with the ad it was for; the callback may come from another
     * thread.
     */
    private val results: MutableList<Pair<AdAnalysisResult, Any?>> = Collections.synchronizedList(ArrayList())
    private val blocked: MutableList<AdIncidentInfo> = Collections.synchronizedList(ArrayList())

    private fun analyze(mediator: AdSdk, ad: Any, network: AdSdk): AdAnalysisResult? {
        val publisher = object : AHListener {
            override fun onAdBlocked(incidentInfo: AdIncidentInfo) { blocked.add(incidentInfo) }
            override fun onAdVerified(incidentInfo: AdIncidentInfo) {}
        }
        // analyzeAd returns a first result at once; the callback brings the final one.
        return MediationAdapter(MediationParams(mediator, null, AdFormat.NATIVE, ahListener = publisher))
            .analyzeAd(AdAnalysisParameters(ad, AdFormat.NATIVE, network, analyzedAd = ad, adNetworkUnitId = "native-unit")) { result, analyzed ->
                results.add(result to analyzed)
            }
    }

    private fun resultOf(ad: Any): AdAnalysisResult? {
        // Matched by identity, so each ad finds its own result even when another analysed object
        // is equal.
        HaegTestServer.awaitMain { synchronized(results) { results.any { it.second === ad } } }
        return synchronized(results) { results.firstOrNull { it.second === ad }?.first }
    }

    @Test
    fun nativeAdsAreExtractedCheckedAndToldToTheListener() {
        val server = HaegTestServer.start()
        val clean = GoogleNative("cdn.clean-ads.example")
        val dirty = GoogleNative("cdn.blocked-ads.example")
        val bidMachine = BidMachineNative("img.blocked-ads.example")
        analyze(AdSdk.ADMOB, clean, AdSdk.ADMOB)
        analyze(AdSdk.ADMOB, dirty, AdSdk.ADMOB)
        // A BidMachine ad mediated by MAX.
        analyze(AdSdk.MAX, bidMachine, AdSdk.BID_MACHINE)

        assertEquals(AdAnalysisResult.VERIFIED, resultOf(clean))
        assertEquals(AdAnalysisResult.BLOCKED, resultOf(dirty))
        assertEquals(AdAnalysisResult.BLOCKED, resultOf(bidMachine))
        // At least the two blocked ads, dirty and bidMachine.
        assertTrue(HaegTestServer.awaitMain { blocked.size >= 2 })
        assertEquals(setOf(AdSdk.ADMOB, AdSdk.BID_MACHINE), blocked.map { it.adNetwork }.toSet())
        assertTrue(blocked.all { it.blockReasons.isNotEmpty() })
        // and reported to the backend with what was extracted
        assertTrue(HaegTestServer.awaitMain {
            // The report carries the extracted image URL and the NATIVE format.
            server.received("v1/adreport").any { "img.blocked-ads.example" in it.params["json"].orEmpty() && "NATIVE" in it.params["json"].orEmpty() }
        })
    }

    @Test
    fun anInvalidNativeObjectIsCountedAsUnanalysed() {
        HaegTestServer.start()
        val wrong = "not a native ad"
        // A string is no native ad, so both the direct and the callback results are
        // INVALID_AD_OBJECT.
        assertEquals(AdAnalysisResult.INVALID_AD_OBJECT, analyze(AdSdk.ADMOB, wrong, AdSdk.ADMOB))
        assertEquals(AdAnalysisResult.INVALID_AD_OBJECT, resultOf(wrong))
        // Analysing the same object again raises the row's quantity to 2.
        analyze(AdSdk.ADMOB, wrong, AdSdk.ADMOB)
        // A Google ad claimed as Unity's is counted under UNSUPPORTED_AD_NETWORK.
        assertEquals(AdAnalysisResult.INVALID_AD_OBJECT, analyze(AdSdk.MAX, GoogleNative("x.example"), AdSdk.UNITY))

        // counted in uan_data: why, the network and its SDK's version (the probes), how often
        val mapper = UanDataCursorReader()
        // Rows are keyed by the failure reason's name and the network id as text.
        fun row(reason: UANFailureReason, sdk: AdSdk) = useDataBase().readOne(
            DbQuery("uan_data", arrayOf("fr", "an"), arrayOf(reason.name, sdk.id.toString())), mapper)
        assertTrue(HaegTestServer.awaitMain { row(UANFailureReason.AD_OBJECT_NOT_FOUND, AdSdk.ADMOB)?.quantity == 2 })
        assertEquals("23.6.0", row(UANFailureReason.AD_OBJECT_NOT_FOUND, AdSdk.ADMOB)!!.adNetworkVersion)
        assertTrue(HaegTestServer.awaitMain { row(UANFailureReason.UNSUPPORTED_AD_NETWORK, AdSdk.UNITY) != null })
    }
}
