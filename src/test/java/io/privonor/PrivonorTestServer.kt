package io.privonor

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.Settings
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import io.adn.AdnTestServer
import io.privonor.server.PrivonorServer
import io.privonor.wave.ServiceContainer
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.dsp.ads.PrivonorAds
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * One stand-in for every io.privonor test class and the start's examples: the SDK is a process-wide singleton.
 * [start] points the SDK at the stand-in, sets ANDROID_ID and the screen brightness (unset under Robolectric), the
 * app's installer (Google Play) and the device online, and, once a process,
 * initializes both faces as a host app does: a debug listener of the server environment, the user id and privacy
 * values set first (queued until the mediation face is initialized), then PrivonorWave and PrivonorAds; it returns
 * once the remote config has reached the SDK's listeners.
 */
object PrivonorTestServer {
    const val SDK_HASH = "chambouletout-wave-sdk-hash"
    const val USER_ID = "player-42"
    const val ANDROID_ID = "a1b2c3d4e5f60718"

    /**
     * The property is set as soon as the server is first built; start forces this before the SDK
     * initializes.
     */
    val server: PrivonorServer by lazy { PrivonorServer().also { System.setProperty("privonor.server.url", it.url) } }

    /** What the listeners of PrivonorWave.initialize and PrivonorAds.initialize heard, in order. */
    val waveInit: MutableList<String> = CopyOnWriteArrayList()
    val adsInit: MutableList<String> = CopyOnWriteArrayList()

    /** The environments (name to URL) that PrivonorWaveDebug's listener heard. */
    val environments: MutableList<Pair<String, String>> = CopyOnWriteArrayList()

    /**
     * The object outlives test classes, so this keeps initialization to once per process.
     */
    private var initialized = false
    private var lifecycleApp: Application? = null

    fun start(): PrivonorServer {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        online(app)
        // This forces the lazy server, so privonor.server.url is set before initialize reads it.
        server
        if (!initialized) {
            initialized = true
            PrivonorWaveDebug.listenToEnvironmentChange { environments += it }
            PrivonorWave.setUserId(USER_ID)
            PrivonorWave.setHasUserConsent(true)
            PrivonorWave.setDoNotSell(false)
            PrivonorWave.initialize(app, SDK_HASH, object : PrivonorInitializationListener {
                override fun onInitializationSuccess() { waveInit += "success" }
                override fun onInitializationFailed(e: Exception) { waveInit += "failed: $e" }
            })
            PrivonorAds.initialize(app, SDK_HASH, object : PrivonorAdsInitializationListener {
                override fun onInitializationSuccess() { adsInit += "success" }
                override fun onInitializationFailed(message: String) { adsInit += "failed: $message" }
            })
            // Both listeners must have heard something, whether success or failure; which one is
            // not checked here.
            awaitMain { waveInit.isNotEmpty() && adsInit.isNotEmpty() }
            var configured = false
            // configured flips on the first config the bus delivers after this point.
            ServiceContainer.adEventBus.addConfigListener { configured = true } // after the SDK's own listeners
            awaitMain { configured }
        }
        // Robolectric makes an Application per test; the SDK keeps the first one: it hears this one's activities too
        if (app !== ServiceContainer.application && app !== lifecycleApp) {
            // Tracking lifecycleApp avoids registering the same Application twice.
            lifecycleApp = app
            app.registerActivityLifecycleCallbacks(ServiceContainer.activityLifecycleNotifier)
        }
        // The Application the SDK kept differs from this test's one after the first test, so it is
        // set online as well.
        online(ServiceContainer.application)
        return server
    }

    /** The device on Wi-Fi with internet access (Robolectric's network has no capabilities). */
    private fun online(context: Context) {
        // This throws when the context has no ConnectivityManager.
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Only the currently active network gets these capabilities.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Waits up to 20 s for [done], keeping the main looper running (the SDK answers its listeners on it). */
    fun awaitMain(done: () -> Boolean): Boolean = AdnTestServer.awaitMain(done)

    /** A MAX interstitial's revenue event, published on AppLovin's communicator as the MAX SDK publishes it. */
    fun publishMaxRevenue(network: String, id: String, revenue: Double) {
        // The keys and types are those a max_revenue_events subscriber reads; revenue is a double.
        val data = Bundle().apply {
            putString("id", id)
            putString("network_name", network)
            putString("max_ad_unit_id", "max-inter-unit")
            putString("third_party_ad_placement_id", "$network-placement")
            putString("ad_format", "INTER")
            putString("creative_id", "creative-$id")
            putDouble("revenue", revenue)
            putString("precision", "exact")
        }
        AppLovinCommunicator.getInstance(ServiceContainer.application).messagingService
            .publish(AppLovinCommunicatorMessage(data, "max_revenue_events") { "applovin_sdk" })
    }
}
