/*
 * Bridges a WebView's page callbacks into coroutine flows that report load completion, an
 * unrecoverable error and user clickthroughs. The WebView never navigates by itself: external
 * links go to the injected handler and raise a clickthrough event in the given scope. Both status
 * flags start false, and this class only ever sets them to true.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer

import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.isExternalLink

internal class WebViewClientImpl(

    private val scope: CoroutineScope,

    private val externalLinkHandler: ExternalLinkHandler,

) : WebViewClientCompat() {

    private val _isLoaded = MutableStateFlow(false)

    val isLoaded: StateFlow<Boolean>
        get() = _isLoaded

    private val _hasUnrecoverableError = MutableStateFlow(false)

    val hasUnrecoverableError: StateFlow<Boolean>
        get() = _hasUnrecoverableError

    /**
     * Has no replay or buffer, so a clickthrough emitted while nothing is collecting is dropped.
     */
    private val _clickthroughEvent = MutableSharedFlow<Unit>()

    val clickthroughEvent: SharedFlow<Unit> = _clickthroughEvent

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        if (url.isExternalLink()) {
            externalLinkHandler(url)
            // emit suspends and this callback is not a coroutine, so the emission is launched in
            // the scope.
            scope.launch { _clickthroughEvent.emit(Unit) }
        }
        // Returning true for every URL cancels the WebView's own navigation; links that are not
        // external are simply ignored.
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // The page counts as loaded only when the view reports full progress; a finish callback
        // with lower progress leaves the flag unchanged.
        if (view != null && view.progress == 100) {
            _isLoaded.value = true
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        handleError(view)
        Log.e(TAG, "onReceivedError $description")
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ): Boolean {
        handleError(view)
        Log.e(TAG, "onRenderProcessGone")
        // Returning true tells the WebView that the renderer crash was handled, so the app process
        // is not ended with it.
        return true
    }

    /**
     * The view is not used; any error sets the flag permanently.
     */
    private fun handleError(view: WebView?) {
        _hasUnrecoverableError.value = true
    }

    companion object {
        private const val TAG = "WebViewClientImpl"
    }
}
