/*
 * Runs a fullscreen VAST ad: a video page first, then an optional companion end card, then a close
 * step. A small state machine drives it. resolveState picks the next state, onStateChanged maps
 * each state to a show method, and those methods write the new state back into the shared
 * viewModel before building views. Player callbacks, skip clicks and companion callbacks all come
 * back through destroyVideo, handleEvent or renderCurrentState with the current state to move the
 * flow on. The player field is created only by showMainPage, so mute, skip and destroy calls are
 * no-ops before the video page is shown.
 */
package io.privonor.wave

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.utils.media.JPlayer
import io.privonor.wave.utils.media.VideoPlayerView2

/**
 * Presents a [FullscreenAd.Vast] ad.
 * The video is played first; afterwards the companion (end card) of the ad is shown.
 */
internal class VastVideoPresenter(
    viewModel: FullscreenAdViewModel2,
    binding: WaveAdViewBinding,
    omPrivonor: OmSessionManager
) : BaseAdPresenter(viewModel, binding, omPrivonor) {

    /**
     * Built only in showMainPage and only when the view model yields a video URI, so it stays null
     * when there is no media.
     */
    private var player: VideoPlayerView2? = null

    /**
     * Computes the next state from the current one. Example: from PlayingState with
     * isCompanionOnly false, it recurses with CompanionViewState, skipping the end card, and
     * yields ReadyState if skipping is allowed, else NoState. ReadyState and NoState both lead to
     * NoState, so repeated calls settle there.
     */
    override fun resolveState(currentState: WaveParcelable): WaveParcelable = when (currentState) {
        is PlayingState -> if (viewModel.isCompanionOnly) CompanionViewState else resolveState(CompanionViewState)
        CompanionViewState -> if (viewModel.isSkipAllowed) ReadyState else NoState
        ReadyState, NoState -> NoState
    }

    /**
     * Registers the presenter itself as the touch listener of the companion image and the install
     * button container; the typed local picks the View.OnTouchListener view of this.
     */
    override fun setupViews() {
        super.setupViews()
        val listener: View.OnTouchListener = this
        with(binding) {
            listOf(adImageHolder, videoInstallButtonContainer).forEach { it.setOnTouchListener(listener) }
        }
    }

    override fun bind() {
        // The spread falls back to an empty array so logging still works when no ad is loaded.
        AdLogger.d(AdLogger.Category.Show, "Preparing ad main page for show", *viewModel.ad?.logParams() ?: emptyArray())
        super.bind()

        with(binding) {
            // Setup skip button
            skipVideo.isEnabled = false
            skipVideo.setOnClickListener(this@VastVideoPresenter::onSkipClicked)

            mute.setVisible()
            mute.setOnClickListener(this@VastVideoPresenter::toggleMute)

            // The companion image is not clickable while the video plays
            adImageHolder.isClickable = false

            // Setup install button
            videoInstallButtonContainer.setOnClickListener(this@VastVideoPresenter::onInstallClicked)
        }
    }

    /**
     * Dispatches each state to its show method; the NoState branch decides between offering a
     * close button and closing the ad.
     */
    override fun onStateChanged(state: WaveParcelable) {
        when (state) {
            is PlayingState            -> showMainPage()
            is CompanionViewState      -> showCompanion()
            is ReadyState              -> showInstallPrompt()
            is NoState                 -> {
                // While the video page is still current, the first NoState does not close the ad.
                // Instead it records NoState and shows a close button at once, styled from the
                // video skip options, or CLOSE without them. A later NoState, now with the stored
                // state no longer PlayingState, closes the ad.
                if (viewModel.state is PlayingState) {
                    viewModel.state = NoState
                    val vast: FullscreenAd.Vast? = viewModel.ad as? FullscreenAd.Vast
                    val skipType: DismissButtonView.ButtonType? = vast?.uiOptions?.video?.skipButton?.let { skipButton: UIOptions.SkipButton ->
                        DismissButtonView.ButtonType.toButtonType(skipButton.type, vast.rewarded)
                    }
                    scheduleDismissButtonAppearance(
                        buttonType = DismissButtonKind.CLOSE,
                        buttonViewType = skipType ?: DismissButtonView.ButtonType.CLOSE,
                        durationMillis = 0L
                    )
                } else {
                    viewModel.closeAd()
                }
            }
        }
    }

    /**
     * Shows the video page of the ad.
     */
    private fun showMainPage() {
        // Stores PlayingState before any view work, so callbacks fired during player setup already
        // see the video page as current.
        viewModel.state = PlayingState
        viewModel.ad?.let {
            it as? FullscreenAd.Vast
        }?.let {
            AdLogger.d(AdLogger.Category.Show, "Showing ad main page", *viewModel.ad?.logParams() ?: emptyArray())
            // Stays false when no URI is returned or no player is built; in both cases
            // MediaNotFound is reported below.
            var hasVideo = false
            binding.videoContainer.setVisible()
            viewModel.getVideoUri(it.videoConfig.useUrlAsFallbackPlayingMethod)?.let { uri ->
                player = VideoPlayerView2.Builder(JPlayer.PlayerType.VideoView, viewModel.app, binding.videoContainer)
                    .setProgressTint(ProgressColor)
                    .setLogger(AdLogger)
                    .addErrorListener { exception: JPlayer.PlaybackException -> handleEvent(AdEvent.PlayerFailure(exception)) }
                    .setShowPreparingView(true)
                    .apply {
                        // The configured playbackTimeout, when present, is passed to the player as
                        // its start delay.
                        it.videoConfig.playbackTimeout?.toLong()?.let { startDelay: Long ->
                            setStartDelay(startDelay, false)
                        }
                    }
                    .setBackgroundColor(Color.BLACK)
                    .setClickEnabled(false)
                    .apply {
                        // Only the LOOP completion type registers a loop callback, which forwards
                        // each loop to viewModel.onVideoLoop.
                        if (it.uiOptions?.video?.completionType == UIOptions.Video.CompletionType.LOOP) {
                            setLooping(false) { viewModel.onVideoLoop() }
                        }
                    }
                    .addTouchListener(this)
                    .addClickListener {
                        AdLogger.d(AdLogger.Category.Video, "Video was clicked", *viewModel.ad?.logParams() ?: emptyArray())
                        viewModel.onClickWithUrl()
                    }
                    .addPreparationListener { viewModel.onVideoLoaded() }
                    .addProgressListener { (_, duration) -> viewModel.setDurationFromPlayer(duration) }
                    .addStartListener { value: Long -> viewModel.onVideoProgress(VideoQuartile.START, value) }
                    .addQuarterListener { value: Long -> viewModel.onVideoProgress(VideoQuartile.FIRST_QUARTILE, value) }
                    .addHalfListener { value: Long -> viewModel.onVideoProgress(VideoQuartile.HALF, value) }
                    .addThreeQuarterListener { value: Long -> viewModel.onVideoProgress(VideoQuartile.THIRD_QUARTILE, value) }
                    .addCompletionListener { value: Long ->
                        viewModel.onVideoProgress(VideoQuartile.COMPLETE, value)
                        // After COMPLETE is reported, the completion options decide whether a
                        // close button appears or the video is torn down.
                        applyVideoOptions()
                    }
                    .setResizeMode(ResizeMode.FIT)
                    .build()
                player?.setVideoUrl(uri.toString())
                hasVideo = player != null
            }
            if (!hasVideo) {
                // Reports the missing media and goes through destroyVideo, but the install button,
                // popup and skip button below are still scheduled.
                handleEvent(AdEvent.MediaNotFound)
            }
            showInstallButton(it)
            showPopUpBanner(it)
            // Rewarded ads schedule a skip button only when skip options exist. Without a
            // countdown config they hide the countdown, so hideCountdown is true. Timeout defaults
            // to 10_000 ms.
            if (it.rewarded) {
                it.uiOptions?.video?.skipButton?.let { skipButton: UIOptions.SkipButton ->
                    scheduleDismissButtonAppearance(
                        buttonType = DismissButtonKind.SKIP,
                        buttonViewType = DismissButtonView.ButtonType.toButtonType(skipButton.type, true),
                        durationMillis = skipButton.timeout ?: 10_000,
                        hideCountdown = skipButton.countdown?.let { countdown -> countdown.hide == true } ?: true,
                        countDownViewType = CountDownView.CountDownType.toCountDownType(
                            skipButton.countdown?.type ?: UIOptions.SkipButton.Countdown.CountdownType.CIRCLE,
                            true
                        )
                    )
                }
            } else {
                // Non-rewarded ads always schedule a skip button with SKIP as the default type.
                // The countdown is shown unless it is hidden explicitly, and the timeout again
                // defaults to 10_000 ms.
                val skipButtonType: UIOptions.SkipButton.SkipButtonType = it.uiOptions?.video?.skipButton?.type ?: UIOptions.SkipButton.SkipButtonType.SKIP
                val buttonType: DismissButtonView.ButtonType = DismissButtonView.ButtonType.toButtonType(
                    skipButtonType,
                    false
                )
                scheduleDismissButtonAppearance(
                    buttonType = DismissButtonKind.SKIP,
                    buttonViewType = buttonType,
                    durationMillis = it.uiOptions?.video?.skipButton?.timeout ?: 10_000,
                    hideCountdown = it.uiOptions?.video?.skipButton?.countdown?.hide == true,
                    countDownViewType = CountDownView.CountDownType.toCountDownType(
                        it.uiOptions?.video?.skipButton?.countdown?.type
                            ?: UIOptions.SkipButton.Countdown.CountdownType.CIRCLE,
                        false
                    )
                )
            }

            // OM verification for the video page tracks the video container, with the
            // verifications from the VAST content or an empty list.
            if (it.isOmEnabled()) {
                omPrivonor.startVerification(
                    it.id,
                    CreativeType2.NativeVideo,
                    binding.videoContainer,
                    it.vastContent.verifications ?: emptyList(),
                    createTrackedViews()
                )
            }
        }
    }

    /**
     * Called when the user clicks on the skip video button.
     *
     * @param view The skip video button.
     */
    private fun onSkipClicked(view: View) {
        AdLogger.d(AdLogger.Category.Show, "Video skip was clicked", *viewModel.ad?.logParams() ?: emptyArray())
        AdLogger.d(AdLogger.Category.Video, "Destroying video", *viewModel.ad?.logParams() ?: emptyArray())
        // The player is destroyed before the state is resolved, so the video stops even when the
        // next step is only a close button.
        player?.destroy()
        viewModel.onSkipClick()
        // NoState closes the ad at once; any other state, such as CompanionViewState when the ad
        // is companion-only, is applied instead.
        val nextState = resolveState(viewModel.state)
        if (nextState == NoState) {
            viewModel.closeAd()
        } else {
            applyState(nextState)
        }
    }

    /**
     * Returns the current video player, if any.
     */
    fun showPlayer(): VideoPlayerView2? = player

    private fun onCompanionClicked(ignoredView: View?) {
        AdLogger.d(AdLogger.Category.Video, "Static companion was clicked", *viewModel.ad?.logParams() ?: emptyArray())
        viewModel.onClickWithUrl()
    }

    private fun onInstallClicked(ignoredView: View?) {
        AdLogger.d(AdLogger.Category.Video, "Video install button was clicked", *viewModel.ad?.logParams() ?: emptyArray())
        viewModel.onVideoInstallClick()
    }

    /**
     * Toggle the mute state of the video player.
     *
     * @param ignoredView Ignored. The mute button.
     */
    private fun toggleMute(ignoredView: View?) {
        // A null result means there is no player, and then neither the icon nor the view model is
        // changed. When muted, the icon switches to the unmute image.
        val mute: Boolean? = player?.toggleMute()
        if (mute != null) {
            binding.mute.setImageResource(if (mute) R.drawable.privonor_btn_unmute_white else R.drawable.privonor_btn_mute_24)
            viewModel.setMuted(mute)
        }
    }

    /**
     * Prepares the companion view.
     */
    fun preparePlayer() {
        // Only companion-only ads are prepared here, so their end card is loaded while the video
        // plays.
        AdLogger.d(AdLogger.Category.Companion, "Preparing vast ad companion for show", *viewModel.ad?.logParams() ?: emptyArray())
        if (viewModel.isCompanionOnly) {
            val vastCompanion = viewModel.vastCompanion ?: return
            when (vastCompanion) {
                is VastContent.Companion.Static -> {
                    // The static image is loaded but kept INVISIBLE, so it keeps its layout;
                    // showCompanion later makes it visible and clickable.
                    binding.adImageHolder.visibility = View.INVISIBLE
                    binding.adImageHolder.setImageURI(vastCompanion.resource.localUri)
                    binding.adImageHolder.setOnClickListener(this@VastVideoPresenter::onCompanionClicked)
                }

                is VastContent.Companion.Html -> {
                    // HTML companions need a media resource from the view model; without one,
                    // preparation stops silently.
                    val mraidView = viewModel.mediaResource ?: return
                    mraidView.show(binding.adContainer)
                }

                is VastContent.Companion.IFrame -> {}
            }
        }
    }

    /**
     * Shows the companion.
     */
    private fun showCompanion() {
        // Stores CompanionViewState before choosing the branch; every path that leaves early hands
        // back to renderCurrentState with this state.
        viewModel.state = CompanionViewState
        if (viewModel.isEndCardHidden) {
            // With the end card hidden, no companion views are touched and control goes straight
            // back to renderCurrentState.
            renderCurrentState(viewModel.state)
        } else {
            (viewModel.ad as? FullscreenAd.Vast)?.let {
                viewModel.vastCompanion?.let { vastCompanion ->
                    AdLogger.d(AdLogger.Category.Companion, "Showing vast ad companion", *viewModel.ad?.logParams() ?: emptyArray())
                    // A disabled companion is reported as MediaNotLoaded. The return leaves
                    // showCompanion entirely, so no close button is scheduled.
                    if (!viewModel.isCompanionEnabled) {
                        viewModel.onVideoError(AdEvent.MediaNotLoaded)
                        renderCurrentState(viewModel.state)
                        return
                    }
                    when (vastCompanion) {
                        is VastContent.Companion.Html -> {
                            viewModel.mediaResource?.render(
                                binding.adContainer,
                                viewModel.dispatcher, object : MraidView.MraidListener {
                                    // The MRAID content reuses the presenter as its touch
                                    // listener, like the views registered in setupViews.
                                    override fun touchListener(): View.OnTouchListener = this@VastVideoPresenter

                                    override fun onUrlOpen(url: String?) {
                                        viewModel.onClickWithUrl(url)
                                    }

                                    override fun onError(loadException: MraidView.LoadException) {
                                        AdLogger.d(
                                            AdLogger.Category.Show,
                                            "Dismissing mraid because of onFailure call",
                                            *viewModel.ad?.logParams() ?: emptyArray()
                                        )
                                        // On a load failure the video controls are hidden before
                                        // the error is reported, so the failed end card does not
                                        // leave player controls on screen.
                                        hideAdViews()
                                        viewModel.onVideoError(AdEvent.PlayerFailure(loadException))
                                        renderCurrentState(viewModel.state)
                                    }

                                    override fun close() {
                                        AdLogger.d(
                                            AdLogger.Category.Show,
                                            "Dismissing mraid because of close mraid call",
                                            *viewModel.ad?.logParams() ?: emptyArray()
                                        )
                                        renderCurrentState(viewModel.state)
                                    }

                                    // The impression for an HTML companion is counted only once
                                    // its WebView is ready, and OM tracking then targets that
                                    // WebView.
                                    override fun onWebViewReady(webView: WebView) {
                                        hideAdViews()
                                        viewModel.onImpression()
                                        if (it.isOmEnabled()) {
                                            omPrivonor.startVerification(
                                                it.id,
                                                CreativeType2.HtmlDisplay,
                                                webView,
                                                obstructions = createTrackedViews()
                                            )
                                        }
                                    }
                                }
                            ) ?: run {
                                // Reached only when there is no media resource to render, because
                                // render's result decides whether this block runs.
                                viewModel.onVideoError(AdEvent.PlayerNotFound)
                                renderCurrentState(viewModel.state)
                            }
                        }

                        is VastContent.Companion.IFrame -> {}
                        is VastContent.Companion.Static -> {
                            // A static end card counts the impression as soon as it is shown and
                            // only now becomes clickable, matching the non-clickable state set in
                            // bind.
                            binding.adImageHolder.setVisible()
                            hideAdViews()
                            viewModel.onImpression()
                            binding.adImageHolder.isClickable = true
                            if (it.isOmEnabled()) {
                                omPrivonor.startVerification(
                                    it.id,
                                    CreativeType2.NativeDisplay,
                                    binding.adImageHolder,
                                    it.vastContent.verifications ?: emptyList(),
                                    createTrackedViews()
                                )
                            }
                        }
                    }
                    // After HTML or static rendering starts, a close button is scheduled from the
                    // end-card options, with a default of 5_000 ms and CLOSE as the default type.
                    scheduleDismissButtonAppearance(
                        buttonType = DismissButtonKind.CLOSE,
                        buttonViewType = DismissButtonView.ButtonType.toButtonType(
                            it.uiOptions?.endCard?.skipButton?.type ?: UIOptions.SkipButton.SkipButtonType.CLOSE,
                            it.rewarded
                        ),
                        durationMillis = it.uiOptions?.endCard?.skipButton?.timeout ?: 5_000,
                        hideCountdown = it.uiOptions?.endCard?.skipButton?.countdown?.hide == true,
                        countDownViewType = CountDownView.CountDownType.toCountDownType(
                            it.uiOptions?.endCard?.skipButton?.countdown?.type
                                ?: UIOptions.SkipButton.Countdown.CountdownType.CIRCLE,
                            it.rewarded
                        )
                    )
                } ?: renderCurrentState(viewModel.state)
            }
                ?: renderCurrentState(viewModel.state)
        }
    }

    /**
     * Hides all video-page controls. The video container is made invisible rather than gone, while
     * the other controls are removed from layout.
     */
    private fun hideAdViews() {
        with(binding) {
            mute.setGone()
            close.setGone()
            skipVideo.setGone()
            videoContainer.setInvisible()
            popupBanner.setGone()
            hideInstallButton()
        }
    }

    /**
     * Clears both animated views and stops the sparkle effect, so no animation keeps running on a
     * hidden button.
     */
    private fun hideInstallButton() {
        with(binding) {
            videoInstallButtonContainer.setGone()
            videoInstallButtonAnimator.clearAnimation()
            videoInstallSparkleContainer.clearAnimation()
            videoInstallSparkleContainer.stop()
        }
    }

    /**
     * Without video UI options, completion falls back to tearing the video down.
     */
    private fun applyVideoOptions() {
        val video: UIOptions.Video? = (viewModel.ad as? FullscreenAd.Vast)?.uiOptions?.video
        video?.let { video: UIOptions.Video ->
            applyVideoAction(video)
        } ?: run {
            destroyVideo()
        }
    }

    /**
     * The player is destroyed only if the current state would not resolve to NoState. Example:
     * PlayingState with isCompanionOnly false and isSkipAllowed false resolves to NoState, so the
     * player is kept. The current state is rendered in every case.
     */
    private fun destroyVideo() {
        if (resolveState(viewModel.state) !is NoState) {
            AdLogger.d(AdLogger.Category.Video, "Destroying video", *viewModel.ad?.logParams() ?: emptyArray())
            player?.destroy()
        }
        renderCurrentState(viewModel.state)
    }

    /**
     * A null completion type is treated as SKIP. LOOP and FREEZE keep the player and offer a close
     * button, while SKIP destroys it.
     */
    private fun applyVideoAction(video: UIOptions.Video) {
        when (video.completionType ?: UIOptions.Video.CompletionType.SKIP) {
            UIOptions.Video.CompletionType.LOOP, UIOptions.Video.CompletionType.FREEZE -> showSkipButton(video)
            UIOptions.Video.CompletionType.SKIP                                        -> destroyVideo()
        }
    }

    /**
     * Every player failure follows the same path: the error is reported, then the video is torn
     * down.
     */
    private fun handleEvent(event: AdEvent) {
        viewModel.onVideoError(event)
        destroyVideo()
    }

    /**
     * The button is scheduled only when its icon has a valid cached file; the return exits the
     * whole method. It appears after its configured timeout.
     */
    private fun showInstallButton(vast: FullscreenAd.Vast) {
        vast.uiOptions?.video?.installButton?.let {
            if (it.icon?.isCachedFileValid() != true) return
            viewModel.viewScheduler.postDelayed(it.timeout) {
                binding.videoInstallButtonIcon.setImageURI(it.icon.localUri)
                binding.videoInstallButtonContainer.setVisible()
                binding.videoInstallButtonContainer.startAnimation(
                    AnimationUtils.loadAnimation(viewModel.app, R.anim.end_to_start_transition)
                )

                // Each animation type targets its own view. WOBBLE and SPARKLES use the sparkle
                // container, and OPACITY and SCALE use the button animator, which
                // hideInstallButton clears again.
                vast.uiOptions?.video?.installButton?.animationType?.let { animationType: UIOptions.Video.InstallButton.AnimationType ->
                    when (animationType) {
                        UIOptions.Video.InstallButton.AnimationType.WOBBLE   ->
                            binding.videoInstallSparkleContainer
                                .setAnimation(AnimationUtils.loadAnimation(viewModel.app, R.anim.wobble))

                        UIOptions.Video.InstallButton.AnimationType.OPACITY  ->
                            binding.videoInstallButtonAnimator
                                .setAnimation(AnimationUtils.loadAnimation(viewModel.app, R.anim.fade_in_out))

                        UIOptions.Video.InstallButton.AnimationType.SCALE    ->
                            binding.videoInstallButtonAnimator
                                .setAnimation(AnimationUtils.loadAnimation(viewModel.app, R.anim.scale_in_out))

                        UIOptions.Video.InstallButton.AnimationType.SPARKLES ->
                            binding.videoInstallSparkleContainer.start()
                    }
                }
            }
        }
    }

    /**
     * Like the install button, the popup needs a valid cached icon and is shown after its own
     * timeout. A missing rating is shown as an empty string.
     */
    private fun showPopUpBanner(vast: FullscreenAd.Vast) {
        vast.uiOptions?.video?.popUp?.let {
            if (it.icon?.isCachedFileValid() != true) return
            viewModel.viewScheduler.postDelayed(it.timeout) {
                with(binding.popupBanner) {
                    setTitle(it.title)
                    it.icon.localUri?.let(::setIconUri)
                    setRating(it.rating ?: "")
                    setVisible()
                    startAnimation(
                        AnimationUtils.loadAnimation(viewModel.app, R.anim.top_to_bottom_transition)
                    )
                    // Collapsing is scheduled from the moment the banner appears, using
                    // minimizeTimeout.
                    updateProgress(it.minimizeTimeout)
                    setExpandListener(PopupExpandListener(this@VastVideoPresenter, vast))
                    setInstallClickListener(PopupInstallClickListener(this@VastVideoPresenter))
                }
            }
        }
    }

    /**
     * Used after completion for LOOP and FREEZE: the button appears with no delay and is a close
     * kind, although its look defaults to SKIP.
     */
    private fun showSkipButton(video: UIOptions.Video) {
        val type = video.skipButton?.type ?: UIOptions.SkipButton.SkipButtonType.SKIP
        scheduleDismissButtonAppearance(
            buttonType = DismissButtonKind.CLOSE,
            buttonViewType = DismissButtonView.ButtonType.toButtonType(type),
            durationMillis = 0L
        )
    }

    /**
     * Collapses the popup banner after the given delay through the view model's scheduler.
     */
    internal fun updateProgress(timeout: Long) {
        viewModel.viewScheduler.postDelayed(timeout) {
            binding.popupBanner.collapse()
        }
    }

    companion object {
        /**
         * Passed to the player builder as its progress tint.
         */
        private const val ProgressColor = -10264833
    }

}
