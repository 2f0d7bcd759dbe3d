/*
 * Drives a fullscreen ad through its playing and install-prompt screens as the view model's state
 * changes. onStateChanged sends PlayingState to showMainPage, ReadyState to showInstallPrompt and
 * any other state to closing the ad. resolveState picks the state that follows PlayingState.
 * Failures are reported to the view model and then passed back through renderCurrentState. The
 * presenter is also the touch listener for its buttons and for MRAID content, so each finger lift
 * records a screen position.
 */
package io.privonor.wave

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView

internal open class BaseAdPresenter(
    viewModel: FullscreenAdViewModel2,
    binding: WaveAdViewBinding,
    protected val omPrivonor: OmSessionManager,
) : AdDismisser(viewModel, binding), View.OnTouchListener {

    /**
     * Sets PlayingState first, so every failure branch below renders from the playing state. Only
     * MRAID ads are rendered here; any other ad type goes straight to renderCurrentState.
     */
    private fun showMainPage() {
        Logger3.d(LogCategory.Show, "Showing ad main page", *(viewModel.ad?.logPairs() ?: emptyArray()))
        viewModel.state = PlayingState

        val ad = viewModel.ad
        val mraidAd = ad as? FullscreenAd.MRAID
        if (mraidAd != null) {
            // The fallback runs when there is no media resource or render returns null, and
            // reports PlayerNotFound. The dismiss button below is scheduled in either case.
            viewModel.mediaResource?.render(
                binding.adContainer,
                viewModel.dispatcher,
                object : MraidView.MraidListener {
                    override fun onUrlOpen(url: String?) {
                        viewModel.onClickWithUrl(url)
                    }

                    // Routes touches inside the MRAID creative to onTouch, so they record their
                    // position too.
                    override fun touchListener(): View.OnTouchListener = this@BaseAdPresenter

                    // A load failure is reported as a player failure before the state is rendered
                    // again; close() renders without reporting.
                    override fun onError(e: MraidView.LoadException) {
                        Logger3.d(LogCategory.Show, "Dismissing mraid because of onFailure call", *(viewModel.ad?.logPairs() ?: emptyArray()))
                        viewModel.onVideoError(AdEvent.PlayerFailure(e))
                        renderCurrentState(viewModel.state)
                    }

                    override fun close() {
                        Logger3.d(LogCategory.Show, "Dismissing mraid because of close mraid call", *(viewModel.ad?.logPairs() ?: emptyArray()))
                        renderCurrentState(viewModel.state)
                    }

                    // The impression counts once the WebView is ready. Verification runs only for
                    // ads that enable it, with createTrackedViews passed as obstructions.
                    override fun onWebViewReady(webView: WebView) {
                        viewModel.onImpression()
                        if (mraidAd.isOmEnabled()) {
                            omPrivonor.startVerification(
                                mraidAd.id,
                                CreativeType2.HtmlDisplay,
                                webView,
                                obstructions = createTrackedViews(),
                            )
                        }
                    }
                }
            ) ?: run {
                viewModel.onVideoError(AdEvent.PlayerNotFound)
                renderCurrentState(viewModel.state)
            }

            // Button and countdown styles come from the ad's skip button options.
            val buttonType = DismissButtonView.ButtonType.toButtonType(
                mraidAd.uiOptions?.video?.skipButton?.type ?: UIOptions.SkipButton.SkipButtonType.CLOSE,
                mraidAd.rewarded,
            )
            // Missing options fall back to a circle countdown; both lookups also take the rewarded
            // flag.
            val countdownType = CountDownView.CountDownType.toCountDownType(
                mraidAd.uiOptions?.video?.skipButton?.countdown?.type ?: UIOptions.SkipButton.Countdown.CountdownType.CIRCLE,
                mraidAd.rewarded,
            )
            // The close button waits for the skip timeout, which is 10_000 ms when the ad gives
            // none. The countdown shows unless the options hide it.
            scheduleDismissButtonAppearance(
                buttonType = DismissButtonKind.CLOSE,
                buttonViewType = buttonType,
                durationMillis = mraidAd.uiOptions?.video?.skipButton?.timeout ?: 10_000L,
                hideCountdown = mraidAd.uiOptions?.video?.skipButton?.countdown?.hide ?: false,
                countDownViewType = countdownType,
            )
        } else {
            renderCurrentState(viewModel.state)
        }
    }

    override fun bind() {
        Logger3.d(LogCategory.Show, "Preparing ad main page for show", *(viewModel.ad?.logPairs() ?: emptyArray()))
        // Attaches the media resource to the ad container before the base bind runs.
        viewModel.mediaResource?.show(binding.adContainer)
        super.bind()
    }

    /**
     * onTouch never consumes events, so these views keep their own click handling.
     */
    override fun setupViews() {
        listOf(
            binding.countdownClose,
            binding.skipVideo,
            binding.close,
            binding.installPrompt,
        )
            .forEach { it.setOnTouchListener(this) }
    }

    /**
     * PlayingState is matched by type and ReadyState by equality; NoState or any other state
     * closes the ad.
     */
    override fun onStateChanged(state: WaveParcelable) = when (state) {
        is PlayingState -> showMainPage()
        ReadyState -> showInstallPrompt()
        else -> viewModel.closeAd()
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun prepareInstallPrompt() {
        Logger3.d(LogCategory.Companion, "Preparing ad install prompt for show", *(viewModel.ad?.logPairs() ?: emptyArray()))
        if (viewModel.isSkipAllowed) {
            viewModel.installPrompt?.let { prompt ->
                prompt.validLocalPath?.let { url ->
                    binding.installPrompt.apply {
                        // Stays hidden until showInstallPrompt makes it visible.
                        setInvisible()

                        settings.apply {
                            javaScriptEnabled = true
                        }
                        isClickable = false
                        settings.apply {
                            allowFileAccess = true
                        }
                        isScrollContainer = false
                        isVerticalScrollBarEnabled = false
                        isHorizontalScrollBarEnabled = false
                        setBackgroundColor(Color.TRANSPARENT)
                        webViewClient = WebViewClient()
                        webChromeClient = WebViewFactory.SilentChromeClient()
                        // Page script reaches the bridge as Privonor. Its string argument is
                        // ignored, and the click is reported without a URL.
                        addJavascriptInterface(
                            JsClickBridge(
                                object : StringCallback {
                                    override fun onResult(string: String) {
                                        viewModel.onClickWithUrl()
                                    }
                                }
                            ),
                            "Privonor"
                        )
                        loadUrl("file:///$url${prompt.params}")
                    }
                }
            }
        }
    }

    protected fun showInstallPrompt() {
        viewModel.state = ReadyState
        if (viewModel.installPrompt != null) {
            Logger3.d(LogCategory.InstallPrompt, "Showing ad install prompt", *(viewModel.ad?.logPairs() ?: emptyArray()))
            // A non-skippable ad is reported as missing media. Returning here also skips the
            // close-button schedule at the end.
            if (!viewModel.isSkippable) {
                viewModel.onVideoError(AdEvent.MediaNotLoaded)
                renderCurrentState(viewModel.state)
                return
            }

            viewModel.onImpression()
            viewModel.mediaResource?.onPause()
            binding.installPrompt.setVisible()
            binding.close.setInvisible()
            binding.skipVideo.setInvisible()

            when (val ad = viewModel.ad) {
                is FullscreenAd.Vast -> {
                    binding.mainContainer.setBackgroundColor(Color.BLACK)
                    // For VAST, the frame at the video's duration (0 when unknown) replaces the
                    // video as a still image. The WebView is destroyed only when a frame is
                    // obtained.
                    val frame = viewModel.vastMedia?.getFrameBitmap(viewModel.duration ?: 0L)
                    if (frame != null) {
                        binding.adImageHolder.apply {
                            setImageBitmap(frame)
                            setVisible()
                        }
                        viewModel.mediaResource?.destroyWebView()
                        binding.videoContainer.setGone()
                    }
                }
                else -> Unit
            }
        } else {
            renderCurrentState(viewModel.state)
        }
        // Both the prompt and the no-prompt paths show a close button after 5_000 ms.
        scheduleDismissButtonAppearance(
            buttonType = DismissButtonKind.CLOSE,
            buttonViewType = DismissButtonView.ButtonType.CLOSE,
            durationMillis = 5_000
        )
    }

    /**
     * Playing leads to ReadyState only under the same isSkipAllowed check that
     * prepareInstallPrompt uses.
     */
    override fun resolveState(currentState: WaveParcelable): WaveParcelable = when (currentState) {
        is PlayingState -> if (viewModel.isSkipAllowed) ReadyState else NoState
        else -> NoState
    }

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        // Only finger lifts are recorded. Returning false leaves the touch unconsumed, so the view
        // still handles it.
        if (event != null && event.actionMasked == MotionEvent.ACTION_UP) {
            viewModel.setTouchPosition(event.rawX, event.rawY)
        }
        return false
    }
}
