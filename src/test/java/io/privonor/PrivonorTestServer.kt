package io.privonor

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import io.privonor.server.PrivonorServer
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
 * [start] points the SDK at the stand-in, sets ANDROID_ID (unset under Robolectric) and the app's installer (Google
 * Play), and, once a process,
 * initializes both faces as a host app does: the user id and privacy values set first (queued until the mediation
 * face is initialized), then PrivonorWave and PrivonorAds.
 */
object PrivonorTestServer {
    const val SDK_HASH = "chambouletout-wave-sdk-hash"
    const val USER_ID = "player-42"
    const val ANDROID_ID = "a1b2c3d4e5f60718"

    val server: PrivonorServer by lazy { PrivonorServer().also { System.setProperty("privonor.server.url", it.url) } }

    /** What the listeners of PrivonorWave.initialize and PrivonorAds.initialize heard, in order. */
    val waveInit: MutableList<String> = CopyOnWriteArrayList()
    val adsInit: MutableList<String> = CopyOnWriteArrayList()

    private var initialized = false

    fun start(): PrivonorServer {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        // Robolectric's networks lack the internet capability that the SDK asks for before it shows an ad: a Wi-Fi one
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        server
        if (!initialized) {
            initialized = true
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
            awaitMain { waveInit.isNotEmpty() && adsInit.isNotEmpty() }
        }
        return server
    }

    /** Waits up to 20 s for [done], keeping the main looper running (the SDK answers its listeners on it). */
    fun awaitMain(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }
}
