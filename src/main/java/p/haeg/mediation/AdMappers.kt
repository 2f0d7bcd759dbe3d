/*
 * Extension mappers that turn engine analysis parameters and incident info into the plain
 * AdAnalysisResult2 and AdAnalysisInfo records.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters

/**
 * A non-empty bid response becomes a fixed note, and a null or empty one becomes null; extraData
 * gives its size, or -1 when null.
 */
fun AdAnalysisParameters.toAnalysisResult(): AdAnalysisResult2 {
    val className = adObject.javaClass.name
    return AdAnalysisResult2(
        className,
        adFormat,
        adNetworkSdk,
        mediationUnitId,
        adNetworkUnitId,
        bidResponse.takeIf { !it.isNullOrEmpty() }?.let { "Bid response was provided" },
        mediationCid,
        adNetworkCid,
        extraData?.size ?: -1
    )
}

fun AdIncidentInfo.toIncidentResult(): AdAnalysisInfo {
    return AdAnalysisInfo(
        view?.javaClass?.name,
        adFormat,
        unitId,
        adNetwork,
        creativeId,
        blockReasons.toList(),
        reportReasons.toList(),
        shouldLoadNewAd,
        userDefineApp,
        userDefineDomain
    )
}
