/*
 * Shared constants for the SDK internals: a default privacy link, an empty value, a platform tag,
 * a milliseconds-per-second factor and a load timeout.
 */
package io.voodoo.adn.sdk.internal.service.utils

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal object Constants {
    const val DEFAULT_PRIVACY_URL: String = "https://www.adpublisher.example/privacy"

    const val EMPTY_VALUE: String = ""

    const val ANDROID_PLATFORM: String = "android"

    /**
     * Multiply a count of seconds by this to get milliseconds.
     */
    const val SECOND_MILLIS: Long = 1_000L

    val LOAD_TIMEOUT: Duration = 30.toDuration(DurationUnit.SECONDS)
}
