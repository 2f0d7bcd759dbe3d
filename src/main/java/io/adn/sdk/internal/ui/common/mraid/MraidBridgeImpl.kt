package io.adn.sdk.internal.ui.common.mraid

import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Talks MRAID with the ad's WebView: relays the WebView's events and calls the `mraidbridge`
 * object that the asset `adn_mraid.js` defines.
 */
internal class MraidBridgeImpl : MraidBridge {
    private val scope = CoroutineScope(Dispatchers.Main)
    private val events = MutableSharedFlow<MraidWebViewEvent>(extraBufferCapacity = 16)
    private var webView: MraidWebView? = null
    private var awaitHtmlLoad = false

    override fun event(): SharedFlow<MraidWebViewEvent> = events

    override fun attachView(view: MraidWebView) {
        webView = view
        scope.launch { view.event().collect { events.emit(it) } }
    }

    override fun awaitHtmlLoadEvent(enabled: Boolean) {
        awaitHtmlLoad = enabled
    }

    override suspend fun load(content: String): Result<Unit> =
        webView?.load(content, awaitHtmlLoad) ?: Result.failure(AdException(AdError.WebviewLoadError))

    override fun sendError(command: String, msg: String) = call("notifyErrorEvent(${quote(msg)}, ${quote(command)})")

    override fun sendIsViewable(isViewable: Boolean) = call("setIsViewable($isViewable)")

    override fun sendLayoutMetrics(metrics: MraidLayoutMetrics) = with(metrics) {
        call("setScreenSize($screenWidth, $screenHeight)")
        call("setMaxSize($screenWidth, $screenHeight)")
        call("setCurrentPosition($x, $y, $width, $height)")
        call("setDefaultPosition($x, $y, $width, $height)")
    }

    override fun sendPlacementType(placementType: MraidPlacementType) = call("setPlacementType(${quote(placementType.value)})")

    override fun sendReady() = call("notifyReadyEvent()")

    override fun sendSupports(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean) =
        call("setSupports($sms, $tel, $calendar, $storePicture, $inlineVideo)")

    override fun sendViewState(state: MraidViewState) = call("setState(${quote(state.value)})")

    override fun destroy() {
        scope.cancel()
        webView = null
    }

    private fun call(js: String) {
        webView?.sendJs("window.mraidbridge && mraidbridge.$js")
    }

    private fun quote(value: String) = JSONObject.quote(value)
}
