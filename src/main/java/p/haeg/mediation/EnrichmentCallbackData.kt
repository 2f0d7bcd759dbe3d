package p.haeg.mediation

/**
 * Data class to hold information for enrichment callback.
 */
data class EnrichmentCallbackData(
    val params: AdRequest,
    val callback: DataEnricherCallback,
    val enricherKeys: List<EnrichmentType>
)
