package p.haeg.mediation

/** The reflection path ids of a Fyber rewarded ad's parts, in the order the ad's objects lead to them. */
data class FyberSourceSet(
    val adSpotManager: AdDataSource,
    val creativeId: AdDataSource,
    val fullScreenUnitControllerObject: AdDataSource,
    val fullScreenUnitController: AdDataSource,
    val adSpot: AdDataSource,
    val vastTag: AdDataSource,
    val vastEscapedTag: AdDataSource,
    val htmlViewTag: AdDataSource,
    val tnsResponse: AdDataSource,
)
