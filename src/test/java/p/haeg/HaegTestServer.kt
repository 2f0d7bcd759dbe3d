package p.haeg

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.mibefen.sdk.engine.MibeFen
import io.adn.AdnTestServer
import org.robolectric.RuntimeEnvironment
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.BaseRequest
import p.haeg.server.HaegServer
import java.lang.reflect.Proxy

/**
 * One backend stand-in for every p.haeg test class and the start's examples: the SDK is a process-wide singleton.
 * [start] starts the stand-in once a process, points the SDK at it and initializes MibeFen once with [API_KEY]
 * (Robolectric makes an Application per test; the SDK keeps the first), then waits until the block list with its
 * settings and the wrapper JS have arrived.
 */
object HaegTestServer {
    const val API_KEY = "chambouletout-haeg-key"

    /**
     * lazy creates the server and sets the property once per process, on the first start().
     */
    val server: HaegServer by lazy {
        // The property is set before initialize, so the SDK sends its requests to this server.
        HaegServer().also { System.setProperty(BaseRequest.SERVER_URL_PROPERTY, it.apiUrl) }
    }

    fun start(): HaegServer {
        // Reading the property forces the server to exist before MibeFen is initialized.
        server
        MibeFen.initialize(RuntimeEnvironment.getApplication(), API_KEY)
        // Both the block list and the wrapper JS must have arrived. On failure the message lists
        // the requests the server got.
        check(awaitMain { AdQualityRegistry.getRemoteConfig().hasData() && AdQualityRegistry.getWrapperJsCache().hasData() }) {
            "no block list or wrapper JS from the stand-in; got ${server.requests}"
        }
        return server
    }

    /** A MAX ad as MAX hands it to a listener: the ad unit, its format, the network that won, the creative. */
    fun maxAd(adUnitId: String, format: MaxAdFormat, networkName: String = "AppLovin", creativeId: String = "creative-1"): MaxAd =
        Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, method, _ ->
            when (method.name) {
                "getAdUnitId" -> adUnitId
                "getNetworkName" -> networkName
                "getCreativeId" -> creativeId
                "getFormat" -> format
                else -> when (method.returnType) {
                    // A proxy returning null for a primitive return type fails on unboxing, so
                    // each primitive gets a zero.
                    java.lang.Double.TYPE -> 0.0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Integer.TYPE -> 0
                    java.lang.Boolean.TYPE -> false
                    else -> null
                }
            }
        } as MaxAd

    /** Waits up to 20 s for [done], keeping the main looper running (the SDK answers its listeners on it). */
    fun awaitMain(done: () -> Boolean): Boolean = AdnTestServer.awaitMain(done)
}
