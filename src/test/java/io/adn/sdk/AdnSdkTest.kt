package io.adn.sdk

import io.adn.AdnTestServer
import io.adn.AdnTestServer.awaitMain
import adn.analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.iab.gpp.encoder.GppModel
import com.iab.gpp.encoder.field.UspV1Field
import com.iab.gpp.encoder.section.UspV1
import com.unity3d.player.UnityPlayer
import io.adn.sdk.internal.di.modules.sdkConfigsDataSource
import io.adn.sdk.internal.domain.handler.BidTokenHandler
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.unityplugin.internal.UnityPluginManager
import io.adn.unityplugin.publisher.AdnUnityCallback
import kotlinx.coroutines.runBlocking
import android.os.Looper
import android.util.Base64
import io.adn.sdk.internal.data.api.local.EncryptorDataSource
import io.adn.sdk.internal.data.repository.BidTokenCodecImpl
import io.adn.sdk.internal.data.utils.bidTokenError
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.di.modules.SdkModule
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticReporterImpl
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdJsonParseException
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.handler.FullscreenAdHandler
import io.adn.sdk.internal.domain.handler.NativeAdHandler
import io.adn.sdk.internal.domain.model.ad.AdOrientation
import io.adn.sdk.internal.domain.model.ad.LoadingStrategy
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import io.adn.sdk.internal.domain.model.ui.LayoutPosition
import io.adn.sdk.internal.data.mapper.mapToBidResponse
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnInitializationStatus
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnSdk
import java.security.SecureRandom
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdnSdkTest {

    /**
     * Shared with AdnAdsTest; the request log keeps earlier tests' requests, so checks count from
     * a point or use the last entry.
     */
    private val server = AdnTestServer.server

    private val fullscreenListener = object : AdnFullscreenAdListener {
        override fun onAdLoaded(adInfo: AdnAdInfo) = Unit
        override fun onAdLoadFailed(error: AdnAdError) = Unit
        override fun onAdShown(adInfo: AdnAdInfo?) = Unit
        override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) = Unit
        override fun onAdClosed(adInfo: AdnAdInfo?) = Unit
        override fun onAdImpression(adInfo: AdnAdInfo?) = Unit
        override fun onAdClicked(adInfo: AdnAdInfo?) = Unit
    }

    private val nativeListener = object : AdnNativeAdListener {
        override fun onAdMetadataLoaded(adInfo: AdnAdInfo) = Unit
        override fun onAdLoaded(adInfo: AdnAdInfo) = Unit
        override fun onAdLoadFailed(error: AdnAdError) = Unit
        override fun onAdClicked(adInfo: AdnAdInfo) = Unit
        override fun onAdImpression(adInfo: AdnAdInfo) = Unit
        override fun onAdShowFailed(adInfo: AdnAdInfo, error: AdnAdError) = Unit
    }

    @Test
    fun initializeBuildsTheWholeServiceGraphAndGivesAnEncryptedToken() {
        val statuses = mutableListOf<AdnInitializationStatus>()
        // The callback runs before initialize returns, so the status is checked right away.
        AdnSdk.initialize(RuntimeEnvironment.getApplication()) { statuses += it }
        assertEquals(listOf(AdnInitializationStatus.Success), statuses)
        assertTrue(AdnSdk.isInitialized())

        // Every member of every module resolves: no missing piece in the graph.
        val module = SdkInjector.sdkModule
        // Class.methods also takes Object's public no-arg methods such as hashCode; those pass as
        // well.
        SdkModule::class.java.methods.filter { it.parameterCount == 0 }.forEach { member ->
            assertNotNull(member.name, member.invoke(module))
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(AdnSdk.getInterstitialAdInstance(activity, fullscreenListener) is FullscreenAdHandler)
        assertTrue(AdnSdk.getRewardedAdInstance(activity, fullscreenListener) is FullscreenAdHandler)
        assertTrue(AdnSdk.getNativeAdInstance(activity, nativeListener, null) is NativeAdHandler)

        // A second call answers at once; in the background the remote config and the OMID JS were fetched.
        AdnSdk.initialize(RuntimeEnvironment.getApplication()) { statuses += it }
        assertEquals(listOf(AdnInitializationStatus.Success, AdnInitializationStatus.Success), statuses)
        // Each wait gives the background fetch up to 20 s of real time, with the main looper
        // running.
        assertTrue(awaitMain { server.received("/v1/init").isNotEmpty() })
        assertTrue(awaitMain { server.received("/omid/android/1.5.2/omsdk-v1.js").isNotEmpty() })
        assertEquals("android", JSONObject(server.received("/v1/init")[0].body).getString("platform"))

        var token: String? = null
        AdnSdk.getBidToken(AdnAdPlacement.INTERSTITIAL) { token = it }
        assertTrue(awaitMain { token != null })
        // The form is "s1:" followed by three colon-separated parts. The first part is 2048 bits /
        // 8 = 256 bytes.
        val parts = token!!.removePrefix("s1:").split(":")
        assertTrue(token!!.startsWith("s1:"))
        assertEquals(3, parts.size)
        assertEquals(256, Base64.decode(parts[0], Base64.NO_WRAP).size) // AES key under RSA-2048
    }

    @Test
    fun codecTurnsTheJsonIntoProtobufAndReportsWhatItCannotConvert() {
        // Built by hand with a diagnostic reporter that does nothing.
        val codec = BidTokenCodecImpl(
            adn.analytics.AdnDataConverter(),
            EncryptorDataSource(SecureRandom()),
            NoOpDiagnosticReporterImpl(),
        )
        // A string, a numeric string, a non-number, an array and a key the proto does not know.
        val json = JSONObject()
            .put("session_id", "s-1")
            .put("token_index", "7")
            .put("global_token_index", "not a number")
            .put("keyboard_lang", JSONArray().put("fr"))
            .put("brand_new_signal", true)
        // encode yields the base64 protobuf itself, so it parses without any decryption.
        val data = Analytics.AnalyticsData.parseFrom(Base64.decode(codec.encode(json), Base64.NO_WRAP))
        assertEquals("s-1", data.sessionId)
        // The string "7" becomes the int 7.
        assertEquals(7, data.tokenIndex)
        // A value that does not parse falls back to 0 and counts as one conversion error.
        assertEquals(0, data.globalTokenIndex)
        // Only the unknown key is kept, as JSON, in extraSignals.
        assertEquals(JSONObject().put("brand_new_signal", true).toString(), data.extraSignals)

        val converted = adn.analytics.AdnDataConverter().convertToProto(json)
        // Exactly one error: the other fields, the array included, convert without one.
        assertEquals(1, converted.errors.size)
        assertTrue(converted.errors[0].contains("global_token_index"))

        // The error token is base64 of plain JSON, not the s1: form.
        val error = JSONObject(String(Base64.decode(bidTokenError(AdError.SdkInitError), Base64.NO_WRAP)))
        assertEquals("4.29.1", error.getString("sdk_version"))
        assertEquals("SdkInitError", error.getString("token_error"))
    }

    @Test
    fun bidPayloadMapsToTheDomainWithPlacementDefaults() {
        // The parser comes from the module, so the SDK must be initialized first.
        AdnSdk.initialize(RuntimeEnvironment.getApplication()) {}
        val parser = SdkInjector.sdkModule.adJsonParser
        val payload = JSONObject()
            .put("id", "bid-1").put("bi", "b").put("price", 1.5).put("crid", "cr").put("cid", "ca")
            .put("adm", "<VAST/>").put("sor", "1").put("unknown", 3)
            .put("promotedApp", JSONObject().put("name", "Game").put("icon", "https://i"))
            .put("adc", JSONObject().put("kso", "1").put("s", JSONArray()
                .put(JSONObject().put("cbp", "0").put("rs", "2").put("skbdd", "1.5"))
                .put(JSONObject().put("cbde", "3"))))
            .toString()
        val bid = mapToBidResponse(AdnAdPlacement.REWARDED, parser.parseBidResponse(payload))

        assertEquals(AdnAdPlacement.REWARDED, bid.placement)
        assertEquals(AdOrientation.Landscape, bid.orientation)
        assertEquals("cr", bid.extras.creativeId)
        assertEquals(1.5, bid.extras.price!!, 0.0)
        // The payload gives no description, so "Sponsored" is the default.
        assertEquals("Sponsored", bid.promotedApp!!.description)
        assertTrue(bid.adConfig.keepScreenOn)
        // The payload's "s" array holds two scenes; destructuring needs at least two.
        val (first, second) = bid.adConfig.creativesConfig
        assertEquals(15, first.closeConfig.delay) // a rewarded ad's first scene closes late
        assertEquals(3, second.closeConfig.delay)
        assertEquals(LayoutPosition.TopLeft, first.closeConfig.position)
        assertEquals(RedirectionStrategy.DisableAll, first.redirectionStrategy)
        assertTrue(first.storeOverlayConfig.enabled)
        assertFalse(second.storeOverlayConfig.enabled)
        assertEquals(LoadingStrategy.DownloadOnly, second.loadingStrategy)

        // An empty payload is a bad request. Valid JSON without "adm" is a parse error that
        // carries the payload.
        val empty = runCatching { parser.parseBidResponse("") }.exceptionOrNull() as AdException
        assertEquals(AdError.BadRequest, empty.error)
        val noAdm = runCatching { parser.parseBidResponse("{\"id\":\"x\"}") }.exceptionOrNull() as AdJsonParseException
        assertEquals(AdError.ParseResponseError, noAdm.error)
        assertEquals("{\"id\":\"x\"}", noAdm.payload)
    }

    /** A new start of the app: a fresh initializer builds a new graph over [context]. */
    private fun relaunch(context: Context = RuntimeEnvironment.getApplication()): SdkInitializer =
        SdkInitializer().also { it.initialize(context) {} }

    private fun token(initializer: SdkInitializer, placement: AdnAdPlacement = AdnAdPlacement.REWARDED): String {
        var token: String? = null
        // The token comes from this initializer's graph, not from the global AdnSdk.
        BidTokenHandler(placement, { token = it }, initializer).fetch()
        assertTrue(awaitMain { token != null })
        return token!!
    }

    /**
     * The token is only plain protobuf while token encryption is off.
     */
    private fun plainToken(initializer: SdkInitializer) =
        Analytics.AnalyticsData.parseFrom(Base64.decode(token(initializer), Base64.NO_WRAP))

    @Test
    fun remoteConfigIsCachedForTheNextStartAndConsentGatesTheTokenFields() {
        val app = RuntimeEnvironment.getApplication()
        // The default shared preferences file, where a CMP stores the IAB TCF and GPP keys.
        val cmp = app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE)
        // Everything changed below is global; the finally block puts it back for later tests.
        server.tokenEncryptionEnabled = false
        try {
            // This start fetches the config without encryption and caches it; the next start applies it.
            val fetched = server.received("/v1/init").size
            relaunch()
            assertTrue(awaitMain { server.received("/v1/init").size > fetched })
            // Not asserted: this waits up to 20 s for the cache to hold the fetched flag.
            awaitMain { SdkInjector.sdkModule.remoteInitConfigCacheDataSource.getCachedConfig()?.tokenEncryptionEnabled == false }
            val next = relaunch()
            // The second start reads the cached config, so encryption is now off.
            assertFalse(sdkConfigsDataSource.initConfig.tokenEncryptionEnabled)

            AdnSdk.setPublisherSignals("{\"unity_version\":\"2022.3.1\"}")
            // commit writes synchronously, so the next token already sees the value. Position n is
            // purpose n: "1111" grants purposes 1 to 4.
            cmp.edit().putString("IABTCF_PurposeConsents", "1111").commit()
            plainToken(next).let {
                assertEquals(1, it.adsConsentGiven)
                assertEquals("2022.3.1", it.unityVersion)
                assertTrue(it.hasNativeAppOpenCountSinceInstallV2())
            }
            cmp.edit().putString("IABTCF_PurposeConsents", "1110").commit() // purpose 4 refused
            plainToken(next).let {
                assertEquals(0, it.adsConsentGiven)
                assertFalse(it.hasUnityVersion())
                assertFalse(it.hasNativeAppOpenCountSinceInstallV2())
            }
            AdnSdk.setSdkParameter("tcf_mode", 1) // the publisher overrides the CMP: consent
            assertEquals(1, plainToken(next).adsConsentGiven)
            cmp.edit().putString("IABTCF_PurposeConsents", "1111").commit()
            AdnSdk.setSdkParameter("tcf_mode", 2) // without consent
            assertFalse(plainToken(next).hasUnityVersion())
            // No TCF string: a US privacy opt-out of sale in the GPP string withholds the fields too
            AdnSdk.setSdkParameter("tcf_mode", 0)
            // A GPP string with only a US privacy section, with opt-out of sale set to 'Y'.
            val gpp = GppModel().apply { setFieldValue(UspV1.NAME, UspV1Field.OPT_OUT_SALE, 'Y') }.encode()
            // The TCF key is removed so that only the GPP string decides.
            cmp.edit().remove("IABTCF_PurposeConsents").putString("IABGPP_HDR_GppString", gpp).commit()
            plainToken(next).let {
                assertEquals(1, it.doNotSell)
                assertFalse(it.hasUnityVersion())
            }
        } finally {
            AdnSdk.setSdkParameter("tcf_mode", 0)
            AdnSdk.setPublisherSignals("{}")
            server.tokenEncryptionEnabled = true
            // With encryption on again, refreshing replaces the cached unencrypted config before
            // the next start reads it.
            runBlocking { SdkInjector.sdkModule.remoteInitConfigRepository.refreshInitConfig() }
            relaunch()
        }
        // After the reset, a fresh start gives the s1: form again.
        assertTrue(token(relaunch()).startsWith("s1:"))
    }

    @Test
    fun diagnosticsArePostedToTheCollectorInBatches() {
        // Counted first, since earlier tests may already have posted batches.
        val posted = server.received("/sdk").size
        AdnSdk.setVerbose(true)
        try {
            relaunch() // verbose turns diagnostics on: the privacy sync and init call are reported
            assertTrue(awaitMain { server.received("/sdk").size > posted })
        } finally {
            AdnSdk.setVerbose(false)
        }
        val batch = JSONArray(server.received("/sdk").last().body)
        // A batch holds between 1 and 6 entries.
        assertTrue(batch.length() in 1..6)
        assertEquals("4.29.1", batch.getJSONObject(0).getString("sdk_version"))
    }

    @Test
    fun aContextNotYetUsableFailsTheInitAndTheTokenIsTheErrorToken() {
        val statuses = mutableListOf<AdnInitializationStatus>()
        val initializer = SdkInitializer()
        // A ContextWrapper with no base context cannot serve the SDK, so init reports Failure.
        initializer.initialize(ContextWrapper(null)) { statuses += it }
        assertEquals(listOf(AdnInitializationStatus.Failure), statuses)
        // A failed initializer hands out the fixed error token instead of a real one.
        assertEquals(bidTokenError(AdError.SdkInitError), token(initializer))
    }

    @Test
    fun unityPluginInitializesAndSendsItsEventsAsJson() {
        val events = mutableListOf<JSONObject>()
        // The plugin works from UnityPlayer's static activity, so it is set before initialize.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plugin = UnityPluginManager()
        plugin.initialize(object : AdnUnityCallback {
            override fun onEvent(eventArgs: String) { events += JSONObject(eventArgs) }
        })
        // The init event is already present when initialize returns.
        assertEquals("OnSdkInitializedEvent", events[0].getString("name"))
        assertTrue(events[0].getBoolean("isSuccessfullyInitialized"))

        plugin.setPublisherSignal("van_user_id", "42")
        plugin.setTestMode(true)
        try {
            val info = plugin.logSdkDebugInfo()
            assertTrue(info, info.contains("Test Mode Enabled: true"))
            assertTrue(info, info.contains("Publisher Signal [van_user_id]: 42"))
        } finally {
            plugin.setTestMode(false)
        }

        // The rewarded ad asks the bidder for a rewarded impression; the stand-in has no fill for it.
        val bids = server.received("/rtb/bid").size
        server.bidder.noFill = true
        plugin.loadRewardedAd()
        assertTrue(awaitMain { events.any { it.getString("name") == "OnRewardedAdLoadFailedEvent" } })
        server.bidder.noFill = false
        val imp = JSONObject(server.received("/rtb/bid")[bids].body).getJSONArray("imp").getJSONObject(0)
        assertEquals(1, imp.getInt("rewarded"))
        assertTrue(ShadowLog.getLogs().any { it.msg == "Loading rewarded ad..." }) // a rewarded handler: it rewards on close
        // After no fill, the rewarded ad is not ready.
        assertFalse(plugin.isRewardedAdReady())
    }
}

