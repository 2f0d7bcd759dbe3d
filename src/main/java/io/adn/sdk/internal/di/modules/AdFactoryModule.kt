/*
 * Contract for creating ad handlers: a fullscreen handler for a caller-given placement, or a
 * native handler tied to an activity.
 */
package io.adn.sdk.internal.di.modules

import android.app.Activity

import io.adn.sdk.internal.domain.handler.FullscreenAdHandler
import io.adn.sdk.internal.domain.handler.NativeAdHandler
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Dependency injector module for handlers.
 */
internal interface AdFactoryModule {
    fun fullscreenAd(activity: Activity, placement: AdnAdPlacement): FullscreenAdHandler

    fun nativeAd(activity: Activity): NativeAdHandler
}
