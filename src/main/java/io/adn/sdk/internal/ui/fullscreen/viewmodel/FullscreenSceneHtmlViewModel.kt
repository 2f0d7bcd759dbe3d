/*
 * A log tag and a loading-card hide delay in milliseconds.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

private const val CLASS_NAME = "FullscreenHtmlSceneViewModel"
private const val LOADING_CARD_HIDE_DELAY_MS = 600L
