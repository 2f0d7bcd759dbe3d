package p.haeg.mediation

/**
 * Data class to hold reference IDs for VAST and MRAID ads.
 *
 * @param vastRefId Reference ID for VAST ads.
 * @param mraidRefId Reference ID for MRAID ads.
 */
data class BigoRefIdParams(
    val vastRefId: AdDataSource,
    val mraidRefId: AdDataSource = AdDataSource.UNCACHEABLE
)
