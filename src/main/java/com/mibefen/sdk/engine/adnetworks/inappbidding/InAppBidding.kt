package com.mibefen.sdk.engine.adnetworks.inappbidding

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The publisher's in-app bidding objects (Amazon's DTBAdResponse, a Prebid ad unit) for an ad unit,
 * handed to MibeFen so the ad that won through them can be verified with their data.
 */
interface InAppBidding {
    /**
     * Null means there is no bid object for that format and unit; adUnitId itself may be null.
     */
    fun getAmazonObject(adFormat: AdFormat, adUnitId: String?): Any?

    fun getPrebidObject(adFormat: AdFormat, adUnitId: String?): Any?
}
