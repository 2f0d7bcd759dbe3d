/*
 * Whole-percent thresholds that trackPlaybackProgress compares against the truncated playback
 * percentage.
 */
package io.adn.sdk.internal.thirdparty.omsdk

internal const val FIRST_QUARTILE_THRESHOLD = 25

internal const val MIDPOINT_THRESHOLD = 50

internal const val THIRD_QUARTILE_THRESHOLD = 75

internal const val COMPLETE_THRESHOLD = 100
