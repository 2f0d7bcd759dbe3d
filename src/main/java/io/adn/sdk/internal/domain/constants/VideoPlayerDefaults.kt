package io.adn.sdk.internal.domain.constants

/**
 * Video player configuration constants.
 */

/** 100 MB max cache. */
internal const val MAX_CACHE_SIZE_BYTES = 100L * 1024 * 1024

/** Directory name for ExoPlayer's video cache. */
internal const val EXOPLAYER_CACHE_DIR_NAME = "adn_exoplayer_cache"
