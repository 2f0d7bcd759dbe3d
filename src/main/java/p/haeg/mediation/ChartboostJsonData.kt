package p.haeg.mediation

import java.lang.ref.WeakReference

/** A Chartboost ad's creative before it shows: its markup, found in the ad object within the config's depth. */
class ChartboostJsonData(private val config: ChartboostAdConfig?) : VastAdData() {
    override fun attachAdView(adView: WeakReference<Any>) {
        // Markup already found is kept. reload() clears it, so the next attach searches again.
        if (getData() != null) return
        parse(findMarkup(AdDataSource.UNCACHEABLE, adView.get(), config?.getDataDetails()?.md))
    }

    override fun reload() {
        clear()
    }
}
