package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

class GamSdkAdapter : AdNetworkBase() {

    private val adSdk = AdSdk.GAM

    override fun getAdSdk() = adSdk
    override fun isSdkAvailable() = ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")
    override fun getSdkVersion(): String = AdMobNetwork.GAM.getVersion()

}
