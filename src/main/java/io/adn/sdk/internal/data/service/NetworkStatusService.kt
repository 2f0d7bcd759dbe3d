package io.adn.sdk.internal.data.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Reads the active network's transport: "wifi", "cellular", "ethernet", "none" or "unknown".
 */
internal class NetworkStatusService(private val context: Context) {

    /**
     * Any failure, for example a missing permission, yields "unknown". "none" returns from the
     * whole function out of the inline lambda.
     */
    fun currentConnectionType(): String = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return "none"
        // Wifi is checked first, so a network reporting both wifi and cellular counts as "wifi".
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }.getOrDefault("unknown")
}
