package io.adn.sdk.internal.data.repository.player

/**
 * Delay between progress polls in milliseconds, which gives about 3.3 updates per second.
 */
internal const val PLAYER_PROGRESS_INTERVAL = 300L
