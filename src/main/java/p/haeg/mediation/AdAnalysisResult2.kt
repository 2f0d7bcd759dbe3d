package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** A native ad's analysis request as the SDK's log shows it (AdMappers.toAnalysisResult). */
data class AdAnalysisResult2(
    val adObjectClassName: String,
    val adFormat: AdFormat,
    val adNetworkSdk: AdSdk,
    val mediationUnitId: String?,
    val adNetworkUnitId: String?,
    val bidResponseInfo: String?,
    val mediationCid: String?,
    val adNetworkCid: String?,
    val extraDataSize: Int
)
