/*
 * Contract exposing the file, VAST, fullscreen scene, fullscreen ad and native ad loaders; in the
 * implementation, the fullscreen ad loader is built on the VAST and scene loaders.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.FullscreenAdLoader
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader
import io.adn.sdk.internal.domain.repository.NativeAdLoader
import io.adn.sdk.internal.domain.repository.VastLoader

/**
 * Dependency injector module for ad loaders.
 */
internal interface AdLoaderModule {
    val fileLoader: AdFileLoader
    val vastAdLoader: VastLoader
    val fullscreenSceneLoader: FullscreenAdSceneLoader
    val fullscreenAdLoader: FullscreenAdLoader
    val nativeAdLoader: NativeAdLoader
}
