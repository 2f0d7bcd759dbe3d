package io.adn.sdk.internal.ui.fullscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEvent
import io.adn.sdk.internal.ui.fullscreen.compose.FullscreenAdScreen
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenActivityConfig
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

/**
 * Shows a full-screen ad: the Compose screen of the view model [launch] hands over,
 * in the configured orientation; finishes when the ad is dismissed.
 */
internal class FullscreenAdActivity : ComponentActivity() {

    private var viewModel: FullscreenAdViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra(EXTRA_KEY)
        val model = key?.let { viewModels.remove(it) }
        val config = key?.let { configs.remove(it) }
        if (model == null) {
            finish()
            return
        }
        viewModel = model
        config?.orientation?.let { requestedOrientation = it }
        if (config?.keepScreenOn == true) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent { FullscreenAdScreen(viewModel = model) }
        lifecycleScope.launch {
            model.adEvent.collect { if (it is FullscreenAdEvent.Dismiss) finish() }
        }
        model.onActivityCreated(this)
    }

    override fun onDestroy() {
        viewModel?.onActivityDestroyed()
        viewModel = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_KEY = "io.adn.sdk.fullscreen.key"
        private val viewModels = ConcurrentHashMap<String, FullscreenAdViewModel>()
        private val configs = ConcurrentHashMap<String, FullscreenActivityConfig>()

        fun launch(activity: Activity, viewModel: FullscreenAdViewModel, config: FullscreenActivityConfig) {
            val key = System.identityHashCode(viewModel).toString() + ":" + System.nanoTime()
            viewModels[key] = viewModel
            configs[key] = config
            activity.startActivity(Intent(activity, FullscreenAdActivity::class.java).putExtra(EXTRA_KEY, key))
        }
    }
}
