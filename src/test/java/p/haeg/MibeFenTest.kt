package p.haeg

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.AdQualityRegistry

/** MibeFen starts in Robolectric, and a MAX interstitial handed to it gets a listener that wraps the publisher's. */
@RunWith(RobolectricTestRunner::class)
class MibeFenTest {

    @Test
    fun initializesAndWrapsTheInterstitialListener() {
        HaegTestServer.start()
        assertTrue(AdQualityRegistry.isInitialized())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val interstitial = MaxInterstitialAd("inter-unit", activity)
        val heard = mutableListOf<String>()
        val publisher = object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) { heard.add("loaded ${ad.adUnitId}") }
            override fun onAdDisplayed(ad: MaxAd) { heard.add("displayed") }
            override fun onAdHidden(ad: MaxAd) { heard.add("hidden") }
            override fun onAdClicked(ad: MaxAd) { heard.add("clicked") }
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) { heard.add("failed $adUnitId") }
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) { heard.add("display failed") }
        }

        val wrapper = MibeFen.addInterstitial(AdSdk.MAX, interstitial, publisher, null)
        assertNotNull(wrapper)
        // MibeFen hands back its own listener, not the publisher's.
        assertNotSame(publisher, wrapper)
        // The ad must call the returned listener for MibeFen to see its events; the publisher's is
        // reached through it.
        interstitial.setListener(wrapper)

        val ad = HaegTestServer.maxAd("inter-unit", MaxAdFormat.INTERSTITIAL)
        // Nothing loads here: each callback is fired by hand with a proxied ad.
        wrapper!!.onAdLoaded(ad)
        wrapper.onAdDisplayed(ad)
        wrapper.onAdClicked(ad)
        wrapper.onAdHidden(ad)
        // Each callback reached the publisher exactly once and in the order fired.
        assertEquals(listOf("loaded inter-unit", "displayed", "clicked", "hidden"), heard)

        // MibeFen is shared by the whole process, so the ad is taken out of it at the end.
        MibeFen.removeInterstitial(interstitial)
    }
}
