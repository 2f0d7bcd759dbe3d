package io.adn.sdk.internal.data.repository

// Fixed default value
internal const val DEFAULT_FIRST_CHUNK_SIZE = 600_000L

// Target 3 seconds of content
internal const val TARGET_DURATION_SECONDS = 3L
