/*
 * Constants for streaming loads: a chunk size, a wait delay, and a preload timeout of 120 seconds.
 */
package io.adn.sdk.internal.data.repository.player

import kotlin.time.Duration.Companion.seconds

internal const val DEFAULT_CHUNK_SIZE = 500_000L

internal const val PRIORITY_WAIT_DELAY = 2000L

internal val PRELOAD_TIMEOUT = 120.seconds
