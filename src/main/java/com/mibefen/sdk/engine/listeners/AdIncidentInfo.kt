package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** What the publisher's AHListener learns of a blocked or reported ad. */
data class AdIncidentInfo(
    val view: Any?,
    val adFormat: AdFormat?,
    val unitId: String?,
    val adNetwork: AdSdk?,
    val creativeId: String?,
    val blockReasons: Set<AdBlockReason>,
    val reportReasons: Set<AdBlockReason>,
    val shouldLoadNewAd: Boolean,
    val userDefineApp: String?,
    val userDefineDomain: String?
)
