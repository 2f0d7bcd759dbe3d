/*
 * Identifies the AdMost SDK to the mediation layer, reads its version from the AdMost singleton,
 * and detects the SDK at runtime by class name.
 */
package p.haeg.mediation

import admost.sdk.base.AdMost
import com.mibefen.sdk.engine.AdSdk

class AdMostSdkAdapter : BaseSdkInfo() {
    private val sdk: AdSdk = AdSdk.ADMOST

    override val adSdk: AdSdk get() {
        return sdk
    }

    override fun getSdkVersion(): String {
        return AdMost.getInstance().version
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("admost.sdk.base.AdMost")
    }
}
