package p.haeg.mediation

import java.lang.ref.WeakReference

internal class AdNetworkFactoryImpl : AdNetworkFactory2 {

    override fun createHandler(adNetworkParams: AdNetworkParams): AdNetworkHandler {
        val loader = AdNetworkLoader(adNetworkParams)
        loader.setReference(WeakReference(adNetworkParams.getAdObject()))
        val adData = loader.loadAdData()
        adNetworkParams.setAdData(adData)
        adData?.bind()
        return AdNetworkWrapper(adNetworkParams)
    }
}
