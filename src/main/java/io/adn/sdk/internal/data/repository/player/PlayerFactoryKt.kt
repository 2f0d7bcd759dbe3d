/*
 * Buffer durations in milliseconds and a byte target that PlayerFactory applies only to its
 * streaming players' load control.
 */
package io.adn.sdk.internal.data.repository.player

internal const val MIN_BUFFER_MS = 2_000

internal const val MAX_BUFFER_MS = 5_000

internal const val BUFFER_FOR_PLAYBACK_MS = 500
internal const val BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 1000

internal const val TARGET_BUFFER_BYTES = 2 * 1024 * 1024 // 2MB
