package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.vungle.ads.BuildConfig

/**
 * Reports the Vungle SDK as present when com.vungle.ads.VungleAds can be loaded, and its version
 * from BuildConfig.VERSION_NAME.
 */
internal class VungleAdapter : BaseSdkInfo() {

    override val adSdk = AdSdk.VUNGLE

    override fun getSdkVersion(): String {
        return StaticFieldReader.readStaticField(BuildConfig::class.java, "VERSION_NAME")
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("com.vungle.ads.VungleAds")
    }
}
