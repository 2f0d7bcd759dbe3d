package p.haeg.mediation

/** The enricher of an ad with nothing to add: hands the report on as it is. */
class DefaultAdDisplay : DataEnricher {
    override fun enrich(params: AdRequest, dataEnricherCallback: DataEnricherCallback) {
        // Calls back at once on the caller's thread, unlike BaseDataEnricher.
        dataEnricherCallback.onEnriched(params)
    }
}
