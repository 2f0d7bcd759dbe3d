package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd

/**
 * Folds the pop-up banner again once its minimize timeout has passed after the user expanded it.
 */
internal class PopupExpandListener(
    private val presenter: VastVideoPresenter,
    private val vast: FullscreenAd.Vast,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        val popUp = vast.uiOptions?.video?.popUp ?: return
        // Only an expand schedules the fold. Without pop-up options the listener does nothing.
        if (expanded) {
            presenter.updateProgress(popUp.minimizeTimeout)
        }
    }
}
