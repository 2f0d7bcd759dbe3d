package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/** Reads an ironSource banner's creative markup from its view, as deep as [config] says. */
class IronSourceBannerController(
    private val config: IronSourceBannerConfig?,
    private val adUnitId: String?,
    private val adFormat: AdFormat,
    private val settings: JSONObject?,
) : AdDataHolder<Any>() {

    private var adRef: WeakReference<Any>? = null
    private var markup: String? = null

    override fun attachAdView(adView: WeakReference<Any>) {
        adRef = adView
        // The first string containing "<" within md hops is taken as the markup; it is read once,
        // when the view is attached.
        markup = ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, adView.get(), "<", config?.markupDetails?.md)?.value() as? String
    }

    /**
     * The data is the markup itself, typed as MRAID.
     */
    override fun getData(): Any? = markup

    override fun getMarkup(): String? = markup

    override fun getDataType(): AdDataType = AdDataType.MRAID

    override fun clear() {
        markup = null
        adRef = null
    }
}
