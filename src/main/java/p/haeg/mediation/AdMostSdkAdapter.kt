package p.haeg.mediation

import admost.sdk.base.AdMost
import com.mibefen.sdk.engine.AdSdk

class AdMostSdkAdapter : BaseSdkInfo() {
    private val sdk: AdSdk = AdSdk.ADMOST

    override fun getSdk(): AdSdk {
        return sdk
    }

    override fun getVersion2(): String {
        return AdMost.getInstance().version
    }

    override fun isAvailable(): Boolean {
        return ClassUtils.isClassFound("admost.sdk.base.AdMost_")
    }
}
