package io.adn.unityplugin.publisher

/**
 * Unity's C# side implements this to receive the plugin's events as JSON strings.
 */
interface AdnUnityCallback {
    fun onEvent(eventArgs: String)
}
