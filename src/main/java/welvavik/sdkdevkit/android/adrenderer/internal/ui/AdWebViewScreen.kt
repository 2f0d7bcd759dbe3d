package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme

/**
 * Renders a cached WebView-based ad inside Jetpack Compose UI.
 *
 * The existing [WebView] instance is handed to the renderer view, which is mounted through
 * Compose's [AndroidView].
 *
 * Close behavior:
 * - A close request from the renderer or the back button invokes [onClose] only while closing
 *   is allowed.
 *
 * System UI behavior:
 * - The receiver Activity is passed to [HideSystemUI] while this composable is active.
 *
 * @receiver Current Activity used for the system UI handling.
 * @param webView Cached WebView instance that already contains rendered ad content.
 * @param closeDelaySeconds Close delay in seconds passed to the renderer.
 * @param onClose Callback invoked when closing is requested and allowed.
 * @param AdWebViewRenderer Factory creating the view that hosts the WebView and close controls.
 */
@Composable
public fun Activity.AdWebViewScreen(
    webView: WebView,
    closeDelaySeconds: Int,
    onClose: () -> Unit,
    AdWebViewRenderer: (
        Context,
        WebView,
        Int,
        MutableState<Boolean>,
        () -> Unit
    ) -> View = defaultAdWebViewRenderer()
) {
    Theme {
        // Keyed on closeDelaySeconds, so a different delay re-runs the initializer; otherwise the
        // saved value survives recreation, and a close already enabled stays enabled.
        val canClose: MutableState<Boolean> = rememberSaveable(
            closeDelaySeconds,
            init = AdWebViewScreenAdWebViewScreenCanCloseClosure1x1x1(closeDelaySeconds)
        )


        // The renderer gets this same canClose state object, so its enableClose flips the flag
        // that the back handler reads. The factory runs once, and no update block is given, so
        // later webView or onClose values never reach the view.
        AndroidView(
            factory = AdWebViewScreenAdWebViewScreenClosure1x1(
                AdWebViewRenderer,
                webView,
                closeDelaySeconds,
                canClose,
                onClose
            )
        )

        // Back presses are intercepted while this is composed, even when closing is not yet
        // allowed.
        BackHandler(onBack = AdWebViewScreenAdWebViewScreenClosure1x2x1(canClose, onClose))

        HideSystemUI(this@AdWebViewScreen)
    }
}

/**
 * Visual container used by [AdWebViewScreen].
 *
 * The WebView fills the container and the close control, customizable through
 * [AdCloseCountdownButton], is drawn above it.
 */
@Composable
public fun AdWebViewRenderer(
    webView: WebView,
    closeDelaySeconds: Int,
    canClose: MutableState<Boolean>,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    AdCloseCountdownButton: (@Composable BoxScope.(
        shouldRenderButtons: Boolean,
        remainingSeconds: Int,
        canClose: Boolean,
        enableClose: () -> Unit,
        onClose: () -> Unit
    ) -> Unit)? = defaultAdCloseCountdownButton(),
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // Declared before the close control, so the Box draws the control above the WebView.
        AdWebView(
            webView = webView,
            modifier = Modifier.fillMaxSize()
        )

        // A null slot draws no control, and nothing here then calls enableClose. remainingSeconds
        // starts at the full delay.
        AdCloseCountdownButton?.invoke(
            this,
            true,
            closeDelaySeconds,
            canClose.value,
            { canClose.value = true },
            onClose
        )
    }
}

/**
 * Returns the default renderer used by [AdWebViewScreen].
 *
 * The renderer hosts its content in a [ComposeView].
 */
internal fun defaultAdWebViewRenderer(
    backgroundColor: Color = Color.Black,
    AdCloseCountdownButton: @Composable () -> (@Composable BoxScope.(
        shouldRenderButtons: Boolean,
        remainingSeconds: Int,
        canClose: Boolean,
        enableClose: () -> Unit,
        onClose: () -> Unit
    ) -> Unit)? = { AdWebViewScreenDefaultAdWebViewRendererClosure() }
): (
    Context,
    WebView,
    Int,
    MutableState<Boolean>,
    () -> Unit
) -> View = { context, webView, closeDelaySeconds, canClose, onClose ->
    ComposeView(context).apply {
        setContent {
            // The closure class builds a composable, and the trailing () calls it inside
            // setContent.
            AdWebViewScreenDefaultAdWebViewRendererClosure2x1x1(
                webView,
                closeDelaySeconds,
                canClose,
                onClose,
                backgroundColor,
                AdCloseCountdownButton
            )()
        }
    }
}
