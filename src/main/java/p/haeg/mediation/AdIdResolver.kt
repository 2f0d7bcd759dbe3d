package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

/** The creative id a mediator's adapter already handed over for the ad, if any. */
object AdIdResolver {
    /**
     * mediatorSdk is not consulted. A blank or empty id counts as none and gives null.
     */
    @JvmStatic
    fun resolveFromAdapter(mediatorSdk: AdSdk?, mediatorExtraData: MediatorExtraData?): String? =
        mediatorExtraData?.creativeId?.takeIf { it.isNotBlank() }
}
