/*
 * Reports AdMob to the mediation layer: whether its MobileAds class can be loaded, and the SDK
 * version.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.google.android.gms.ads.MobileAds

internal class AdMobNetwork : BaseSdkInfo() {

    override val adSdk: AdSdk = AdSdk.ADMOB

    override fun getSdkVersion(): String {
            return getVersion()
        }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")
    }

    companion object {
        /**
         * Reads the AdMob SDK version when its VersionInfo class is present.
         */
        fun getVersion(): String {
            // MobileAds.getVersion is called only when VersionInfo is loadable; otherwise a fixed
            // string is returned.
            return if (ClassUtils.isClassAvailable("com.google.android.gms.ads.VersionInfo")) {
                MobileAds.getVersion().toString()
            } else {
                "23.6.0"
            }
        }
    }

}
