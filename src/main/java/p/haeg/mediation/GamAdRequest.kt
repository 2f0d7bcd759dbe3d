package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * What the in-app bidding loaders search a mediator's ad for: the GAM config of the format ([platformSdk]),
 * the mediator and format, and the reflection id of the prebid targeting JSON ([dataSource]) in the ad.
 */
class GamAdRequest(
    val platformSdk: AdConfigBase?,
    val mediatorSdk: AdSdk,
    val adFormat: AdFormat,
    val dataSource: AdDataSource
) {
    /**
     * Held weakly so the request never keeps the mediator's ad alive; getReference is null before
     * setReference or once the ad is collected.
     */
    private var reference: WeakReference<Any?> = WeakReference(null)

    fun setReference(reference: WeakReference<Any?>) {
        this.reference = reference
    }

    fun getReference(): Any? = reference.get()
}
