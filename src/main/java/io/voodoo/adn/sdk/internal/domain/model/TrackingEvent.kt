/*
 * Builds the record the tracker sends for one ad lifecycle step: an event name, the placement's
 * tracking value, optional bid fields copied from AdData, an optional error text and a creation
 * time taken once, when the object is constructed.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.service.tracker.TrackingEventName

internal class TrackingEvent(
    val name: TrackingEventName,
    val adPlacement: String,
    val bidId: String? = null,
    val bidToken: String? = null,
    val bpeextra: String? = null,
    val error: String? = null,
    val creationDate: String = utcNow()
) {
    companion object {
        fun adEvent(name: TrackingEventName, adPlacement: AdPlacement, adData: AdData?) = TrackingEvent(
            name = name,
            adPlacement = adPlacement.trackingValue,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeextra = adData?.bpeExtra,
        )

        /**
         * The name is always AD_ERROR; when adData is null, as before any ad was fetched, all
         * three bid fields stay null.
         */
        fun errorEvent(error: String, adPlacement: AdPlacement, adData: AdData?) = TrackingEvent(
            name = TrackingEventName.AD_ERROR,
            adPlacement = adPlacement.trackingValue,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeextra = adData?.bpeExtra,
            error = error,
        )
    }
}
