package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/** Tells a Verve (HyBid) ad's creative type from the ad object: VAST when it holds a VAST document, else MRAID. */
class AdTypeResolver : AdBridge {

    private var adRef: WeakReference<Any?>? = null
    private var type: AdDataType? = null

    fun attach(ad: WeakReference<Any?>) {
        adRef = ad
        type = null
    }

    /**
     * Resolved once per attached ad and cached; attach() resets it. A collected ad finds no VAST
     * and resolves to MRAID.
     */
    fun resolveType(): AdDataType = type
        ?: (if (ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, adRef?.get(), "<VAST", DEPTH) != null) AdDataType.VAST else AdDataType.MRAID)
            .also { type = it }

    /**
     * True only after resolveType() has run for the current ad.
     */
    override fun isLoaded(): Boolean = type != null

    override fun release() {
        adRef?.clear()
        adRef = null
    }

    private companion object {
        const val DEPTH = 5
    }
}
