package io.privonor.wave

import io.privonor.PrivonorTestServer
import io.privonor.PrivonorTestServer.awaitMain
import io.privonor.server.PrivonorSsp
import io.privonor.wave.api.ssp.service.v1.Consent
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.UserAcquisitionParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivonorSettingsTest {
    private val server = PrivonorTestServer.start()
    private val privacy = ServiceLocator.eventChannel

    @Test
    fun privacyAndUserSettingsAreKeptAndCarriedInBothFacesRequests() {
        val app = ServiceContainer.application
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putString("IABTCF_TCString", "CQTC").commit()
        val ua = UserAcquisitionParameters()
        val profile = PrivonorUserProfile()
        PrivonorWave.setCOPPA(true)
        PrivonorWave.setDoNotSell(true)
        PrivonorWave.setHasUserConsent(false)
        PrivonorWave.updateWrapper("unity", "6000.0")
        PrivonorWave.setUAParameters(ua)
        PrivonorWave.setUserProfile(profile)
        assertTrue(awaitMain { privacy.coppa == true && privacy.doNotSell == true && privacy.hasUserConsent == false &&
            ServiceLocator.rewardSettings.source == "unity" && ServiceLocator.bannerFactory.userProfile === profile })
        assertSame(ua, ServiceLocator.adapterChain.uaParameters)
        assertEquals(true, ServiceContainer.sharedPrefsCache.getBoolean("io.privonor.wave.COPPA_PREFERENCE", false))

        // The mediation face's SSP request carries them, with the TCF string and the user id
        val before = server.received("SSPService/RequestAd").size
        PrivonorWave.loadInterstitialAd("interstitial")
        val request = server.await("SSPService/RequestAd", before + 1)[before].message as RequestAdRequest
        assertEquals(Consent("CQTC", coppa = true, is_doNotSell = true, has_user_consent = false), request.consent)
        assertEquals("unity" to "6000.0", request.wrapper?.name to request.wrapper?.version)
        assertEquals(PrivonorTestServer.USER_ID, request.bid_request?.user?.id)

        // PrivonorAds sets the same values; its bid token carries them
        PrivonorAds.setCOPPA(false)
        PrivonorAds.setDoNotSell(false)
        PrivonorAds.setHasUserConsent(true)
        assertTrue(awaitMain { privacy.coppa == false && privacy.doNotSell == false && privacy.hasUserConsent == true })
        var token: String? = null
        PrivonorAds.getBidToken { token = it }
        assertTrue(awaitMain { token != null })
        assertEquals(Consent("CQTC", coppa = false, is_doNotSell = false, has_user_consent = true), PrivonorSsp.decodeBidToken(token!!).consent)
    }
}
