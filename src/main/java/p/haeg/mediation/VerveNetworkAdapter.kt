/*
 * Reports the VERVE SDK as available when the HyBid class can be loaded, and reads its version
 * from HyBid.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import net.pubnative.lite.sdk.HyBid

class VerveNetworkAdapter : BaseSdkInfo() {
    override val adSdk = AdSdk.VERVE

    override fun isSdkAvailable(): Boolean = ClassUtils.isClassAvailable(HYBID_CLASS_NAME)

    override fun getSdkVersion(): String = HyBid.getHyBidVersion()

    companion object {
        private const val HYBID_CLASS_NAME = "net.pubnative.lite.sdk.HyBid"
    }
}
