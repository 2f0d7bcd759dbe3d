package p.haeg

import android.app.Activity
import android.graphics.Point
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.unity.MaxUnityPlugin
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.rewarded.RewardedAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.unity.mediation.AHUnityMediators
import com.mibefen.unity.mediation.google.AHGooglePlugin
import com.mibefen.unity.mediation.ironsource.AHLevelPlayPlugin
import com.mibefen.unity.mediation.max.AHMaxUnityHelper
import com.mibefen.unity.mediation.max.AHMaxUnityPlugin
import com.mibefen.unity.mediation.utils.ReflectionUtils
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import p.haeg.mediation.FullscreenAdapters
import p.haeg.mediation.MaxBannerAdapter
import p.haeg.mediation.MaxFullscreenAdapter

/** The Unity plugins' watch and unwatch calls, as the game's C# scripts make them. */
@RunWith(RobolectricTestRunner::class)
class HaegUnityPluginTest {

    /**
     * Only this tag's messages count, so lines logged under other tags do not disturb the checks.
     */
    private fun logs() = ShadowLog.getLogsForTag("MibeFenUnity").map { it.msg }

    @Test
    fun maxWatchCallsPutTheAdsInThePluginWithMibeFensListener() {
        HaegTestServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set before any watch call, as it would be while a game runs.
        UnityPlayer.currentActivity = activity
        // The log checks below rely on this flag being on.
        AHUnityMediators.isPublisherRunOnDebug = true
        val plugin = AHMaxUnityPlugin()
        plugin.watchBanner("banner-unit", "BottomCenter")
        plugin.watchMRec("mrec-unit", 10f, 20f)
        plugin.watchInterstitial("inter-unit")
        plugin.watchRewarded("rewarded-unit")

        // the MAX Unity plugin's maps, under the field names of its version
        val names = AHMaxUnityHelper.getInstance().adManager
        val manager = MaxUnityPlugin.getAdManager()
        fun map(name: String) = ReflectionUtils.getObjectUsingParameterName(manager, name, Map::class.java)!!
        val banner = map(names.bannerViewsName)["banner-unit"]
        assertTrue(FullscreenAdapters.get(banner) is MaxBannerAdapter)
        assertTrue(FullscreenAdapters.get(map(names.bannerViewsName)["mrec-unit"]) is MaxBannerAdapter)
        // The plugin's "BottomCenter" is stored as "bottom_center".
        assertEquals("bottom_center", map(names.bannerPositionName)["banner-unit"])
        // Offsets are given in dp (10, 20) and stored as a Point in pixels, converted with the
        // activity's density.
        assertEquals(Point(AppLovinSdkUtils.dpToPx(activity, 10), AppLovinSdkUtils.dpToPx(activity, 20)), map(names.bannerOffsetName)["mrec-unit"])
        val interstitial = map(names.interstitialsName)["inter-unit"]
        assertTrue(FullscreenAdapters.get(map(names.rewardedName)["rewarded-unit"]) is MaxFullscreenAdapter)

        // a MAX callback goes through MibeFen's listener on to the plugin's ad manager
        val wrapper = FullscreenAdapters.get(interstitial)!!.getEventListener() as MaxAdListener
        wrapper.onAdLoaded(HaegTestServer.maxAd("inter-unit", MaxAdFormat.INTERSTITIAL))
        // The plugin's manager records each event as the callback's name followed by the ad unit.
        assertEquals("onAdLoaded inter-unit", manager.events.last())

        // a second watch keeps the ad it has; unwatch takes it from MibeFen
        plugin.watchInterstitial("inter-unit")
        // The very same object, so the second watch created no new ad.
        assertSame(interstitial, map(names.interstitialsName)["inter-unit"])
        assertTrue(logs().contains("[2007] Interstitial is Already Under Watch or Was Created Before: inter-unit"))
        plugin.unwatch(AdFormat.INTERSTITIAL, "inter-unit")
        plugin.unwatch(AdFormat.BANNER, "banner-unit")
        assertNull(FullscreenAdapters.get(interstitial))
        assertNull(FullscreenAdapters.get(banner))
    }

    @Test
    fun levelPlayLogsAndAnswersTheStateAndGoogleUnwatchRemovesTheAd() {
        HaegTestServer.start()
        AHUnityMediators.isPublisherRunOnDebug = true
        val levelPlay = AHLevelPlayPlugin()
        levelPlay.watchInterstitial("lp-inter")
        // The legacy generic id is refused, not watched; the log names it as "rewarded".
        levelPlay.watchRewarded(AHLevelPlayPlugin.IRONSOURCE_LEGACY_REWARDED_AD_UNIT_ID)
        // Unwatching a unit that was never watched still logs the stop line.
        levelPlay.unwatch(AdFormat.REWARDED, "lp-rewarded")
        // Only the last three lines are compared: those of the three calls above.
        assertEquals(listOf("[3000] MibeFen is watching LevelPlay Interstitial: lp-inter",
            "[3007] MibeFen Do Not Support LevelPlay Legacy API with Generic adUnitId name: rewarded",
            "[3009] MibeFen is stop watching LevelPlay Rewarded: lp-rewarded"), logs().takeLast(3))
        // No legacy interstitial was watched, so its state is UNKNOWN.
        assertEquals(AdStateResult.UNKNOWN, levelPlay.getLegacyInterstitialState().adStateResult)

        // a Google rewarded ad the game handed to MibeFen, then unwatched from C#
        val ad = RewardedAd()
        MibeFen.addRewardedAd(AdSdk.ADMOB, ad, null)
        assertNotNull(FullscreenAdapters.get(ad))
        AHGooglePlugin().unwatch(AdFormat.REWARDED, "google-rewarded", ad)
        assertNull(FullscreenAdapters.get(ad))
    }
}
