package io.privonor.wave

/**
 * Runs when the S2S click gave no url: the ad's own click url is opened instead.
 */
internal class ShowFallbackAction(private val viewModel: FullscreenAdViewModel2) : () -> Unit {
    override fun invoke() {
        // The click ends here either way, so a new click is accepted even when there is no ad.
        viewModel.clickInProgress = false
        val ad = viewModel.ad ?: return
        viewModel.resolveClickUrl(ad, AdEvent2.AdState2.ClickLocation.CREATIVE, null)?.let { url ->
            viewModel.launchUrl(url, viewModel.isAutoCloseEnabled)
        }
    }
}
