package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import io.bidmachine.BidMachine

internal class BidMachineSdkInfo : BaseSdkInfo() {

    override val adSdk = AdSdk.BID_MACHINE

    override fun getVersion(): String {
        return StaticFieldReader.readStaticField(BidMachine::class.java, "VERSION")
    }

    override fun isAvailable(): Boolean {
        return isClassLoaded("io.bidmachine.BidMachine")
    }
}
