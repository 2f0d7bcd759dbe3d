package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Shows an already loaded [webView] (taken from wherever it was attached before). */
@Composable
internal fun AdWebView(webView: WebView, modifier: Modifier = Modifier) {
    // A View can have only one parent, so the WebView is detached from where it was before Compose
    // adds it, and made visible whatever its state while loading.
    AndroidView(
        factory = {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.apply { visibility = View.VISIBLE }
        },
        modifier = modifier
    )
}

/** Hides the status and navigation bars while the ad is on screen; a swipe shows them for a moment. */
@Composable
internal fun HideSystemUI(activity: Activity) {
    DisposableEffect(activity) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // With the bars hidden, a swipe from the edge shows them briefly over the ad.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // The bars come back when the composable leaves or the activity changes.
        onDispose { controller.show(WindowInsetsCompat.Type.systemBars()) }
    }
}
