/*
 * Base for fullscreen ad controls that decide when the close or skip button appears. bind runs the
 * subclass view setup and wires the close click. Subclasses map a state to a resolved state and
 * react to it, while applyState clears pending scheduler tasks before each change. A close click
 * logs the ad's tracking pairs, notifies the view model and then re-renders from the view model's
 * current state. The class also builds the list of overlay views reported as friendly obstructions
 * for OMID measurement.
 */
package io.privonor.wave

import com.iab.omid.library.adjoeio.adsession.FriendlyObstructionPurpose
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView

internal abstract class AdDismisser(
    internal val viewModel: FullscreenAdViewModel2,
    protected val binding: WaveAdViewBinding
) {

    protected enum class DismissButtonKind { CLOSE, SKIP }

    abstract fun setupViews()
    abstract fun resolveState(state: WaveParcelable): WaveParcelable
    abstract fun onStateChanged(state: WaveParcelable)
    abstract fun prepareInstallPrompt()

    open fun bind() {
        setupViews()
        binding.close.setOnClickListener { onCloseClicked() }
    }

    fun applyState(state: WaveParcelable) {
        // Clearing first cancels button and countdown timers posted for an earlier state, so they
        // cannot fire after the state has changed.
        viewModel.viewScheduler.clearTasks()
        onStateChanged(state)
    }

    fun renderCurrentState(currentState: WaveParcelable) {
        val resolved = resolveState(currentState)
        applyState(resolved)
    }

    /**
     * Every call builds a new mutable list, so a subclass can append its own obstructions without
     * affecting other callers.
     */
    protected fun createTrackedViews(): MutableList<Obstruction> = mutableListOf(
        Obstruction(binding.mute, FriendlyObstructionPurpose.VIDEO_CONTROLS, "SoundControl"),
        Obstruction(binding.skipVideo, FriendlyObstructionPurpose.CLOSE_AD, "SkipVideo"),
        Obstruction(binding.close, FriendlyObstructionPurpose.CLOSE_AD, "CloseAd"),
        Obstruction(binding.countdownClose, FriendlyObstructionPurpose.OTHER, "CountdownTimerView"),
        Obstruction(binding.bottomContainer, FriendlyObstructionPurpose.OTHER, "AdvertiserInfo"),
        Obstruction(
            binding.videoInstallButtonContainer,
            FriendlyObstructionPurpose.OTHER,
            "InstallButton"
        ),
        Obstruction(binding.popupBanner, FriendlyObstructionPurpose.OTHER, "PopUpBanner")
    )

    protected fun scheduleDismissButtonAppearance(
        buttonType: DismissButtonKind,
        buttonViewType: DismissButtonView.ButtonType,
        durationMillis: Long,
        hideCountdown: Boolean = false,
        countDownViewType: CountDownView.CountDownType = CountDownView.CountDownType.CIRCLE
    ) {
        // When the delay ends, all dismiss controls are hidden, countdown included, and then only
        // the chosen button is shown, enabled and given its type.
        viewModel.viewScheduler.postDelayed(durationMillis) {
            val closeButton = when (buttonType) {
                DismissButtonKind.CLOSE -> binding.close
                DismissButtonKind.SKIP -> binding.skipVideo
            }
            hideDismissControls()
            closeButton.setVisible()
            closeButton.isEnabled = true
            closeButton.setButtonType(buttonViewType)
        }
        if (!hideCountdown) {
            binding.countdownClose.countDownType = countDownViewType
            // The countdown is drawn only while elapsed is below the duration; with a 5000 ms
            // duration, an elapsed value of 2000 shows 2000 of 5000 progress with no text.
            viewModel.viewScheduler.postDelayedProgress { elapsed ->
                if (elapsed < durationMillis) {
                    binding.countdownClose.setVisible()
                    binding.countdownClose.updateProgress(
                        elapsed.toInt(),
                        durationMillis.toInt(),
                        textToUpdate = ""
                    )
                }
            }
        }
    }

    private fun hideDismissControls() {
        binding.countdownClose.setGone()
        binding.close.setGone()
        binding.skipVideo.setGone()
    }

    private fun onCloseClicked() {
        Logger3.logEvent(
            Logger3.LogCategory.AdState,
            "Close button was clicked",
            *(viewModel.ad?.toAnalyticsPairs() ?: emptyArray())
        )
        viewModel.onCloseClick()
        // Re-rendering after onCloseClick resolves and applies whatever state the view model moved
        // to.
        renderCurrentState(viewModel.state)
    }
}
