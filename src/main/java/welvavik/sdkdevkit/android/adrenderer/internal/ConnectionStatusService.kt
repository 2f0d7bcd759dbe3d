package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.delay
import welvavik.sdkdevkit.android.core.ApplicationContext

/** Tells whether the device is online, and waits until it is. */
internal interface ConnectionStatusService {
    fun isNetworkAvailable(): Boolean
    suspend fun awaitConnection()
}

private class AndroidConnectionStatusService(private val context: Context) : ConnectionStatusService {

    @Suppress("DEPRECATION")
    override fun isNetworkAvailable(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true

    override suspend fun awaitConnection() {
        // Returns at once when online; otherwise polls every second and ends only by coroutine
        // cancellation.
        while (!isNetworkAvailable()) delay(CONNECTION_POLL_MILLIS)
    }
}

private const val CONNECTION_POLL_MILLIS = 1000L

/**
 * Built on the application context, so it outlives any activity.
 */
internal fun ConnectionStatusService(): ConnectionStatusService = AndroidConnectionStatusService(ApplicationContext())
