package p.haeg.mediation

/** What identifies an ad to the block list besides its page: creative id, advertiser app ids, URLs. */
class AdData2 @JvmOverloads constructor(
    val creativeId: String? = null,
    val appIds: List<String> = emptyList(),
    val urls: List<String> = emptyList()
)
