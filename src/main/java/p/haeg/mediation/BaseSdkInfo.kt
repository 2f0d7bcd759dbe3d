package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

/** Presence and version probe of one ad SDK in the host app. */
abstract class BaseSdkInfo {

    abstract val adSdk: AdSdk

    abstract fun isSdkAvailable(): Boolean

    abstract fun getSdkVersion(): String

    companion object {
        /**
         * Built once, on first use. When two probes share an AdSdk, the first one listed wins.
         */
        val probes: List<BaseSdkInfo> by lazy {
            listOf(
                AdMobNetwork(), GamSdkAdapter(), AdMostSdkAdapter(), BidMachineSdkInfo(), InMobiNetwork(),
                VerveNetworkAdapter(), VungleAdapter()
            )
        }

        /** The version of [adSdk]'s SDK in the app, or null when it is absent, unknown to the probes or can't tell. */
        fun versionOf(adSdk: AdSdk): String? {
            val probe = probes.firstOrNull { it.adSdk == adSdk } ?: return null
            // Only an explicit true goes on. A false or null answer gives null.
            if (runCatchingLog { probe.isSdkAvailable() } != true) return null
            return runCatchingLog { probe.getSdkVersion() }
        }
    }
}
