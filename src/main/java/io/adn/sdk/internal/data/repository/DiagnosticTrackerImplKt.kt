package io.adn.sdk.internal.data.repository

/**
 * Maximum number of diagnostic events processed in a single batch
 */
internal const val MAX_BATCH_SIZE = 6
