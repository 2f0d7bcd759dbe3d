package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import welvavik.sdkdevkit.android.adrenderer.DEFAULT_CLOSE_DELAY_SECONDS
import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdWebViewRenderer

/** How an MRAID or static HTML ad is shown: its close delay and the view that hosts its WebView. */
public class AdWebViewOptions(
    val closeDelaySeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    val AdWebViewRenderer: (Context, WebView, Int, MutableState<Boolean>, () -> Unit) -> View = defaultAdWebViewRenderer()
)
