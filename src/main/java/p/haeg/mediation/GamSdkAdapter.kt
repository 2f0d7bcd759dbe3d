/*
 * Reports GAM as available when the MobileAds class is present, and uses AdMobNetwork's version.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

class GamSdkAdapter : BaseSdkInfo() {

    override val adSdk = AdSdk.GAM

    override fun isSdkAvailable() = ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")
    override fun getSdkVersion(): String = AdMobNetwork.getVersion()

}
