package io.adn

import android.os.Looper
import io.adn.server.AdnAdServer
import org.robolectric.Shadows.shadowOf

/** One ad-service stand-in for every io.adn test class: the SDK is a process-wide singleton. */
object AdnTestServer {
    /**
     * The property is set when the server is first used. A test must touch server before the SDK
     * reads adn.server.url.
     */
    val server: AdnAdServer by lazy { AdnAdServer().also { System.setProperty("adn.server.url", it.url) } }

    /** Waits up to 20 s for [done], keeping the main looper running (Play services answer on it). */
    fun awaitMain(done: () -> Boolean): Boolean {
        // This is a real-time deadline, not looper time.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // done() is checked once more, so a condition met during the last sleep still counts.
        return done()
    }
}
