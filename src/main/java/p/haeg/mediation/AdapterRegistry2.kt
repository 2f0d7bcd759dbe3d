package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/**
 * The data holder of an ad whose creative is read one of two ways (from the ad object, or from what the
 * session holds once the ad showed or came with a bid response): the subclass hands the ad to the holder
 * that applies ([showAd]); the ad's data is the secondary holder's once it has some, else the primary's.
 */
abstract class AdapterRegistry2(val adNetworkParams: AdSessionController) : AdDataHolder<Any>() {

    abstract val primaryAd: AdDataHolder<Any>

    abstract val secondaryAd: AdDataHolder<Any>

    abstract fun showAd(adView: WeakReference<Any>)

    /**
     * Switches to the secondary holder once it has data. The getters can therefore return the
     * primary's values before that and the secondary's after, for the same ad.
     */
    private val current: AdDataHolder<Any>
        get() = if (secondaryAd.getData() != null) secondaryAd else primaryAd

    /**
     * Attaching goes through showAd, which picks the holder.
     */
    override fun attachAdView(adView: WeakReference<Any>) = showAd(adView)

    override fun getData(): Any? = current.getData()

    override fun getCreativeId() = current.getCreativeId()

    override fun getDataType(): AdDataType = current.getDataType()

    override fun getCreativeType(): LoadType = current.getCreativeType()

    override fun getNativeAdType(): AdPlacementType? = current.getNativeAdType()

    override fun getMarkup(): String? = current.getMarkup()

    override fun getVastMarkup(): String? = current.getVastMarkup()

    /**
     * Both holders are reloaded and cleared, whichever one is current.
     */
    override fun reload() {
        primaryAd.reload()
        secondaryAd.reload()
    }

    override fun clear() {
        primaryAd.clear()
        secondaryAd.clear()
    }
}
