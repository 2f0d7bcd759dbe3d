package p.haeg

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.AdConfigRegistry
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.BlockListSettings
import p.haeg.mediation.SessionManager
import p.haeg.mediation.SharedStorage
import p.haeg.mediation.WrapperJsCache

/** MibeFen's init fetches the block list, settings, flags and wrapper JS from the backend and caches them. */
@RunWith(RobolectricTestRunner::class)
class HaegInitTest {

    @Test
    fun initFetchesAndCachesTheConfigAndWrapper() {
        val server = HaegTestServer.start()
        // The first call is init's own fetch; the API key and SDK version ride as query
        // parameters.
        val fetch = server.received("v1/config/blocklist").first()
        assertEquals(HaegTestServer.API_KEY, fetch.params["key"])
        assertEquals(SessionManager.SDK_VERSION, fetch.params["sdk_version"])
        assertEquals(HaegTestServer.API_KEY, server.received("v1/config/wrapper").first().params["key"])
        // The user agent is filled in later on the main thread, so it is polled.
        assertTrue(HaegTestServer.awaitMain { SessionManager.userAgent.isNotEmpty() })
        SessionManager.sessionUuid

        // the block list: its rules, settings, flags and the networks' reflection depths
        val config = AdQualityRegistry.getRemoteConfig()
        assertEquals("1.0#3", config.getDomainsConfig().getString("blocked-ads.example"))
        // 7,200,000 ms is 2 hours between block list updates.
        assertEquals(7_200_000L, config.blockListDelay)
        assertTrue(config.isFcEnabled() && config.isAdvfEnabled() && config.isMraidEnabled())
        // The depth of the WebView search for a MAX interstitial comes from the block list's
        // config.
        assertEquals(8, AdConfigRegistry.getSearchDepth(AdSdk.MAX, AdFormat.INTERSTITIAL, "wv"))

        // the wrapper JS with #{cfg} filled
        val js = AdQualityRegistry.getWrapperJsCache().wrapperJs!!
        // The placeholder is replaced with the config JSON.
        assertFalse(js.contains("#{cfg}"))
        assertTrue(js, js.contains("var cfg = {\"pollMs\":500,\"debug\":false,"))

        // both cached: a fresh copy reads them from storage, within their update delay (Robolectric wipes the app's
        // storage between tests: fetched again as the periodic refresh does)
        assertTrue(config.update().isSuccess && AdQualityRegistry.getWrapperJsCache().update().isSuccess)
        assertTrue(SharedStorage.getInstance().getLong("bl_last_update", 0L) > 0)
        val stored = BlockListSettings().apply { loadFromStorage() }
        assertEquals(setOf("excluded-unit"), stored.getExcludedAdUnitIds())
        // Just stored, so still within blockListDelay.
        assertFalse(stored.needsUpdate())
        assertEquals(js, WrapperJsCache().apply { loadFromStorage() }.wrapperJs)
    }
}
