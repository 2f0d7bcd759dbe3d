package io.adn.sdk.publisher

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

/**
 * A container that prepares a native ad for interaction and provides a [AdnNativeAdScope]
 * to its content block. This composable is the primary entry point for declarative native ad rendering.
 */
@Composable
fun AdnNativeAdContainer(
    ad: AdnNativeAd,
    content: @Composable (AdnNativeAdScope) -> Unit
) {
    val rendererState by ad.renderingInfoFlow.collectAsState(initial = null)

    // Copied to a local val because a delegated property cannot be smart-cast after the null
    // check.
    val latestRendererState = rendererState
    if (latestRendererState != null) {
        // This initial block will run only once per ad, setting up the handler.
        val handler = remember(ad.uuid) {
            AdnNativeInteractionHandler().also { ad.prepareForInteraction(it) }
        }

        // Keyed on the renderer uuid, so a new blueprint gets a fresh scope while keeping the same
        // handler.
        val scope = remember(latestRendererState.uuid) {
            AdnNativeAdScope(latestRendererState, handler)
        }

        content(scope)
    }
}
