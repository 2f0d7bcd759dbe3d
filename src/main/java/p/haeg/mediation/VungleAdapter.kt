package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.vungle.ads.BuildConfig

internal class VungleAdapter : AdNetworkBase() {

    override val adSdk = AdSdk.VUNGLE

    override fun getVersion(): String {
        return ReflectionUtil.getFieldValue(BuildConfig::class.java, "VERSION_NAME")
    }

    override fun isSdkAvailable(): Boolean {
        return isSdkClassAvailable("com.vungle.ads.VungleAds")
    }
}
