package io.adn.sdk.internal.domain.model.privacy

internal data class AdvertisingInfo(
    val advertisingId: String?,
    val appSetId: String?,
    val appSetIdScope: Int?,
    val limitAdTrackingEnabled: Boolean? = false
)

/**
 * The ad-tracking authorization as an IDFA-style status: 0 not determined (no id read),
 * 2 denied (limit ad tracking on), 3 authorized.
 */
internal fun AdvertisingInfo?.authorizationStatus(): Int = when {
    /**
     * This check must run first: a null receiver or a missing id gives 0 even when limit ad
     * tracking is on.
     */
    this?.advertisingId == null -> 0
    /**
     * When the id is present and limitAdTrackingEnabled is null, the status falls through to 3.
     */
    limitAdTrackingEnabled == true -> 2
    else -> 3
}
