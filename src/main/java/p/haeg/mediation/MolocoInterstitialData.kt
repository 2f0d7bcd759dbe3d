package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/** A Moloco interstitial's creative before it shows: its VAST or HTML markup, found in the ad object within the config's depth. */
internal class MolocoInterstitialData(
    private val config: InterstitialConfig?,
    private val dataSource: AdDataSource,
) : VastAdData(AdFormat.INTERSTITIAL) {
    override fun attachAdView(adView: WeakReference<Any>) {
        // Parsed once: later views of the same ad keep the first markup.
        if (getData() != null) return
        // Without a config the search gets a null depth.
        parse(findMarkup(dataSource, adView.get(), config?.obj?.md))
    }
}
