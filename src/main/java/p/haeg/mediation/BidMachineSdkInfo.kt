/*
 * Reports BidMachine as an SDK: it counts as available when its main class loads, and its version
 * is read from the static VERSION field.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import io.bidmachine.BidMachine

internal class BidMachineSdkInfo : BaseSdkInfo() {

    override val adSdk = AdSdk.BID_MACHINE

    override fun getSdkVersion(): String {
        return StaticFieldReader.readStaticField(BidMachine::class.java, "VERSION")
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("io.bidmachine.BidMachine")
    }
}
