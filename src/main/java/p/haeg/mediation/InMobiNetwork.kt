/*
 * Reports InMobi SDK details: its version, the AdSdk.INMOBI constant, and availability, checked
 * through ClassUtils by the InMobiSdk class name.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.sdk.InMobiSdk

internal class InMobiNetwork : BaseSdkInfo() {
    override fun getSdkVersion(): String =
        InMobiSdk.getVersion()

    override val adSdk: AdSdk get() =
        _adSdk

    override fun isSdkAvailable(): Boolean =
        ClassUtils.isClassAvailable("com.inmobi.sdk.InMobiSdk")

    private val _adSdk: AdSdk = AdSdk.INMOBI
}
