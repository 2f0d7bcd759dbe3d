package io.privonor.wave.dsp.ads

import io.privonor.PrivonorBidding
import io.privonor.PrivonorTestServer
import io.privonor.server.PrivonorSsp
import io.privonor.wave.SdkInitializer
import io.privonor.wave.ServiceContainer
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DSP face of io.privonor.wave against the stand-in: the bid token, and ads loaded and shown from an ad token. */
@RunWith(RobolectricTestRunner::class)
class PrivonorAdsBiddingTest {
    private val server = PrivonorTestServer.start()

    @Before
    fun reset() {
        server.ssp.expirySeconds = 3600
    }

    @Test
    fun bidTokenCarriesTheRequestForTheAuction() {
        val request = PrivonorSsp.decodeBidToken(PrivonorBidding.bidToken())
        assertEquals("com.jalrenex.chambouletout", request.bid_request!!.app!!.bundle)
        assertEquals(PrivonorTestServer.USER_ID, request.bid_request!!.user!!.id)
        assertEquals(PrivonorTestServer.SDK_HASH, request.sdk!!.hash)
        assertEquals("", request.ad_unit_id)
        assertTrue(request.request_id!!.isNotEmpty())
        assertNotEquals(request.request_id, PrivonorSsp.decodeBidToken(PrivonorBidding.bidToken()).request_id)
    }

    @Test
    fun adsFromAnAdTokenAreShown() {
        val bidToken = PrivonorBidding.bidToken()
        val interstitial = PrivonorBidding.load(PrivonorBidding.adToken(bidToken, "interstitial"), "interstitial", false)
        assertTrue(interstitial.ad!!.isAvailable)
        PrivonorBidding.show(interstitial)
        assertEquals(listOf("loaded", "displayed", "clicked", "closed"), interstitial.heard)
        assertFalse(interstitial.ad!!.isAvailable)
        val rewarded = PrivonorBidding.load(PrivonorBidding.adToken(bidToken, "rewarded"), "rewarded", true)
        PrivonorBidding.show(rewarded)
        assertEquals(listOf("loaded", "displayed", "rewarded 10.0 coins", "closed"), rewarded.heard)
    }

    @Test
    fun tokenConsentFollowsThePrivacySettings() {
        val privacy = ServiceContainer.bidEngine
        val settings = { listOf(privacy.coppa, privacy.doNotSell, privacy.hasUserConsent) }
        val before = settings()
        val changed = before.map { it != true }
        apply(changed)
        PrivonorTestServer.awaitMain { settings() == changed }
        val consent = PrivonorSsp.decodeBidToken(PrivonorBidding.bidToken()).consent!!
        val restored = before.map { it ?: false }
        apply(restored)
        PrivonorTestServer.awaitMain { settings() == restored }
        assertEquals(changed, listOf(consent.coppa, consent.is_doNotSell, consent.has_user_consent))
    }

    private fun apply(settings: List<Boolean>) {
        PrivonorAds.setCOPPA(settings[0])
        PrivonorAds.setDoNotSell(settings[1])
        PrivonorAds.setHasUserConsent(settings[2])
    }

    @Test
    fun adOfAnotherTypeOrPlacementIsRefused() {
        val bidToken = PrivonorBidding.bidToken()
        val rewarded = PrivonorBidding.adToken(bidToken, "rewarded")
        assertEquals(listOf("load failed: PlacementTypeMismatch"), PrivonorBidding.load(rewarded, "rewarded", false).heard)
        val wrapper = PrivonorBidding.adToken(bidToken, "rewarded-wrapper")
        assertEquals(listOf("load failed: PlacementIdMismatch"), PrivonorBidding.load(wrapper, "rewarded", true).heard)
    }

    @Test
    fun expiredAdIsNotShown() {
        server.ssp.expirySeconds = 1
        val events = PrivonorBidding.load(PrivonorBidding.adToken(PrivonorBidding.bidToken(), "interstitial"), "interstitial", false)
        Thread.sleep(1100)
        events.ad!!.show()
        PrivonorTestServer.awaitMain { events.heard.size == 2 }
        events.ad!!.show()
        PrivonorTestServer.awaitMain { events.heard.size == 3 }
        assertEquals(listOf("loaded", "display failed: AdExpired", "display failed: NotAvailable"), events.heard)
    }

    @Test
    fun beforeInitNoTokenNorAd() {
        val initialized = SdkInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .get(SdkInitializer) as AtomicBoolean
        val retrievals = server.received("SSPService/GetAdm").size
        initialized.set(false)
        try {
            assertEquals("", PrivonorBidding.bidToken())
            assertEquals(listOf("load failed: NotInitialized"), PrivonorBidding.load("an-ad-token", "interstitial", false).heard)
        } finally {
            initialized.set(true)
        }
        assertEquals(retrievals, server.received("SSPService/GetAdm").size)
    }
}
