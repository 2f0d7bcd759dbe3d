package io.adn.sdk.publisher

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable

/**
 * Represents the base properties and behaviors for a native ad's rendering blueprint,
 * independent of its specific implementation (image vs. video).
 */
interface AdnNativeAdRenderer {

    // --- Base Asset Properties ---
    val uuid: String
    /**
     * Every text and media asset is nullable, so layouts must cope with any of them being absent.
     */
    val title: String?
    val body: String?
    val iconUri: Uri?
    val callToAction: String?
    val advertiser: String?
    val aspectRatio: Float
    /**
     * These are Android Views, and a View can have only one parent at a time.
     */
    val privacyView: View?
    val mainMediaView: View?

    // --- Base Behaviors & Helpers ---
    fun customData(id: Int): String?
    fun customMedia(id: Int): Uri?

    // --- Main media composable ---
    fun mainMediaComposable(
        options: AdnNativeMediaOptions,
        onClicked: () -> Unit
    ): @Composable () -> Unit
}
