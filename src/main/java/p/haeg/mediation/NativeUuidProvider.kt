package p.haeg.mediation

/** Where a prebid-rendered native ad keeps its prebid cache id (UUID string) inside the mediator's ad object. */
class NativeUuidProvider(
    val params: AdSessionController,
    val dataSource: AdDataSource
)
