/*
 * Shared SDK-wide defaults: a privacy link, time-to-live and timeout durations, feature flags, a
 * platform tag and a diagnostic percentage.
 */
package io.adn.sdk.internal.domain.constants

/**
 * App constants shared across the SDK.
 */
internal const val DEFAULT_PRIVACY_URL = "https://www.adprovider.example/privacy"

/**
 * 604800000 ms is 7 × 24 × 3600 × 1000, or seven days.
 */
internal const val ASSET_DEFAULT_TTL_MS = 604800000L

internal const val DEFAULT_SESSION_TIMEOUT_SECONDS = 300

internal const val DEFAULT_TOKEN_ENCRYPTION_ENABLED = true

internal const val DEFAULT_BOOT_TIME_ENABLED_ENABLED = true

internal const val PLATFORM_ANDROID = "android"

internal const val DEFAULT_DIAGNOSTIC_PERCENT_THRESHOLD = 5

internal const val AD_MEASUREMENT_JS_TTL_MS = 604800000L
