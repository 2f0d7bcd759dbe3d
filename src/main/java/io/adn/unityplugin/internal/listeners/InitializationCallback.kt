/*
 * Reports the SDK's initialization outcome to the Unity callback as an OnSdkInitializedEvent JSON
 * string carrying a success flag.
 */
package io.adn.unityplugin.internal.listeners

import android.util.Log

import io.adn.sdk.publisher.AdnInitializationCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import io.adn.unityplugin.publisher.AdnUnityCallback

import org.json.JSONObject

class InitializationCallback(
    private val unityCallback: AdnUnityCallback?,
) : AdnInitializationCallback {

    override fun onCompletion(status: AdnInitializationStatus) {
        // Only Success and Failure are forwarded; any other status sends nothing, so Unity gets no
        // event for it.
        when (status) {
            AdnInitializationStatus.Success -> forwardUnityEvent(isSuccess = true)
            AdnInitializationStatus.Failure -> forwardUnityEvent(isSuccess = false)
            else -> { }
        }
    }

    private fun forwardUnityEvent(isSuccess: Boolean) {
        // A null callback sends nothing, and exceptions are logged rather than rethrown into the
        // SDK.
        runCatching {
            unityCallback?.onEvent(buildSdkInitializedArgs(isSuccess).toString())

        }.onFailure {
            Log.e("AdnSdk", "[AdnUnityPlugin] ERROR: Failed to forward unity event OnSdkInitializedEvent - ${it.message}")
        }
    }

    /**
     * Produces, for example, {"name":"OnSdkInitializedEvent","isSuccessfullyInitialized":true}.
     */
    private fun buildSdkInitializedArgs(isSuccess: Boolean) = JSONObject().apply {
        put("name", "OnSdkInitializedEvent")
        put("isSuccessfullyInitialized", isSuccess)
    }
}
