package io.privonor.wave.dsp.domain.fullscreen.show.ui

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import io.privonor.wave.ActivityLauncher.Companion.launchUrl
import io.privonor.wave.ActivityLauncher.Companion.launchUrlForResult
import io.privonor.wave.BaseActivity
import io.privonor.wave.BaseAdPresenter
import io.privonor.wave.FullscreenAdViewModel2
import io.privonor.wave.NoState
import io.privonor.wave.PlayingState
import io.privonor.wave.SdkViewModelFactory
import io.privonor.wave.AdNetworkParams
import io.privonor.wave.VastVideoPresenter
import io.privonor.wave.WaveAdViewBinding
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd

/**
 * Shows a full-screen ad (extras "adId" and "adViewType"): the VAST video presenter for a VAST ad,
 * the MRAID presenter for the rest. Clicks open their url, through the Play Store overlay when the ad asks for it.
 */
class WaveAdViewActivity : BaseActivity() {

    private lateinit var binding: WaveAdViewBinding
    private lateinit var viewModel: FullscreenAdViewModel2
    private var presenter: BaseAdPresenter? = null
    private var backgrounded = false

    /**
     * Registered as a field because result launchers must be registered before the activity
     * starts.
     */
    private val storeOverlay = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onProductOverlayClosed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WaveAdViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The factory receives the adId extra, and ViewModelProvider keeps the view model across
        // recreation.
        viewModel = ViewModelProvider(this, SdkViewModelFactory(this, intent.getStringExtra("adId")))[FullscreenAdViewModel2::class.java]
        viewModel.errorData.observe(this) { if (it) finish() }
        viewModel.readyData.observe(this) { if (it) finish() }
        viewModel.urlData.observe(this) { (url, overlay) ->
            if (overlay) {
                launchUrlForResult(url, storeOverlay) { viewModel.onProductOverlayOpened() }
            } else {
                launchUrl(url)
            }
        }
        // Only the first ad value builds a presenter; later emissions are ignored in this
        // instance.
        viewModel.adData.observe(this) { ad -> if (presenter == null) present(ad) }
    }

    private fun present(ad: FullscreenAd) {
        val omSessionManager = AdNetworkParams.clientStats
        val presenter = if (ad is FullscreenAd.Vast) {
            VastVideoPresenter(viewModel, binding, omSessionManager)
        } else {
            BaseAdPresenter(viewModel, binding, omSessionManager)
        }
        this.presenter = presenter
        presenter.bind()
        presenter.prepareInstallPrompt()
        (presenter as? VastVideoPresenter)?.preparePlayer()
        // A recreated activity goes on from the state its view model kept
        presenter.applyState(viewModel.state.takeUnless { it == NoState } ?: PlayingState)
    }

    override fun onResume() {
        super.onResume()
        viewModel.viewScheduler.resume()
        (presenter as? VastVideoPresenter)?.showPlayer()?.resume()
        // Only a return after onStop counts as coming to the foreground, not the first resume.
        if (backgrounded) {
            backgrounded = false
            viewModel.onForeground()
        }
    }

    override fun onPause() {
        viewModel.viewScheduler.pause()
        (presenter as? VastVideoPresenter)?.showPlayer()?.pause()
        super.onPause()
    }

    override fun onStop() {
        // A finishing activity is leaving, not going to the background, so it sends no background
        // event.
        if (!isFinishing) {
            backgrounded = true
            viewModel.onBackground()
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Teardown happens only when finishing. On recreation, the view model and its scheduler
        // survive for the new instance.
        if (isFinishing) {
            (presenter as? VastVideoPresenter)?.showPlayer()?.destroy()
            viewModel.viewScheduler.destroy()
            viewModel.destroy()
        }
        super.onDestroy()
    }
}
