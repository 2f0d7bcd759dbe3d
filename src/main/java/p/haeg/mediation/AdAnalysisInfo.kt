/*
 * Holds the outcome of analysing one detected ad: where it was shown, its format, unit, network
 * and creative, the reasons it was blocked or reported, whether a fresh ad should be loaded, and
 * the user-defined app and domain values.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Carries analysis data for a detected ad.
 */
data class AdAnalysisInfo(
    val viewName: String?,
    val adFormat: AdFormat?,
    val unitId: String?,
    val adNetwork: AdSdk?,
    val creativeId: String?,
    val blockReasons: List<AdBlockReason>,
    val reportReasons: List<AdBlockReason>,
    val shouldLoadNewAd: Boolean,
    val userDefineApp: String?,
    val userDefineDomain: String?
) {
    /**
     * Prints all ten constructor fields under the label ShrunkAHAdAnalysisInfo rather than the
     * class's own name.
     */
    override fun toString(): String {
        return "ShrunkAHAdAnalysisInfo(viewName=$viewName, adFormat=$adFormat, unitId=$unitId, " +
                "adNetwork=$adNetwork, creativeId=$creativeId, blockReasons=$blockReasons, " +
                "reportReasons=$reportReasons, shouldLoadNewAd=$shouldLoadNewAd, " +
                "userDefineApp=$userDefineApp, userDefineDomain=$userDefineDomain)"
    }
}
