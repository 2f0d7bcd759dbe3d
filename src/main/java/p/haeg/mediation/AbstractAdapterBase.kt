package p.haeg.mediation

/**
 * Base of the adapters of ads whose network takes no listener to wrap: nothing to keep or swap; the ad is
 * described from the params it was added with.
 */
abstract class AbstractAdapterBase<T : Any>(mediationParams: MediationParams) : AdapterBase<T>(mediationParams) {

    override fun initListener() = Unit

    override fun attachListener() = Unit

    /**
     * The network, format and ad unit come from the params. The creative id and extra, which may
     * be null, are stored as given.
     */
    override fun buildAdInfo(ad: T?, creativeId: String?, extra: Any?): MediatorExtraData =
        MediatorExtraData(params.adSdk, ad, params.adFormat, params.adUnitId).also {
            it.creativeId = creativeId
            it.extraInfo = extra
        }
}
