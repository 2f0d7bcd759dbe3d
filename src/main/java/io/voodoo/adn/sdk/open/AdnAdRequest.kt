/*
 * Models an ad request as a sealed type; a bid request is built through the static factory and
 * reports itself valid only when it carries a bid payload.
 */
package io.voodoo.adn.sdk.open

import kotlin.jvm.JvmStatic

sealed class AdnAdRequest {

    abstract val isValid: Boolean

    abstract val placementId: String?

    data class BidRequest(
        override val placementId: String?,
        val bidPayload: String?,
    ) : AdnAdRequest() {
        // Checks only bidPayload: null or "" gives false, and a null placementId still counts as
        // valid.
        override val isValid: Boolean
            get() = !bidPayload.isNullOrEmpty()
    }

    companion object {
        @JvmStatic
        fun bidRequest(
            placementId: String?,
            bidPayload: String?,
        ): BidRequest = BidRequest(
            placementId = placementId,
            bidPayload = bidPayload,
        )
    }
}
