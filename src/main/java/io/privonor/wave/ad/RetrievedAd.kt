/*
 * Wraps an ad response with the time it was received, and derives a request id and an expiry check
 * from it. Equality, hashing and toString use only the response and the creation time.
 */
package io.privonor.wave.ad

import io.privonor.wave.Clock
import com.squareup.moshi.JsonClass
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.getRequestId

@JsonClass(generateAdapter = true)
class RetrievedAd(
    val response: RequestAdResponse,
    val createdAt: Long,
) {
    @Transient
    val responseJson: String = response.getRequestId()

    fun auctionResult(): RequestAdResponse = response

    /**
     * exp is scaled by 1000 and added to createdAt: exp 300 with createdAt 1000 expires once the
     * clock passes 301000. A null or non-positive exp never expires.
     */
    val isExpired: Boolean
        get() = response
            .bid_response
            .exp
            ?.times(1000)
            ?.takeIf { it > 0 }
            ?.let { createdAt + it < Clock.DefaultSessionConfig.currentTimeMillis() }
            ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RetrievedAd) return false

        if (response != other.response) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = response.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "RetrievedAd(response=$response, createdAt=$createdAt)"
    }
}
