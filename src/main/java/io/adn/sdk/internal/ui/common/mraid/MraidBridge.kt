/*
 * Declares the contract for a bridge between an MRAID web view and native code. An MraidWebView is
 * attached, HTML content is loaded through a suspending call that returns a Result, and the send
 * methods pass native state such as viewability, layout metrics, placement type, supported
 * features and view state. Events from the view come out on a SharedFlow.
 */
package io.adn.sdk.internal.ui.common.mraid

import io.adn.sdk.internal.common.model.Destroyable
import kotlinx.coroutines.flow.SharedFlow

internal interface MraidBridge : Destroyable {
    /**
     * A SharedFlow can have several collectors, and each one receives only the events emitted
     * while it is subscribed.
     */
    fun event(): SharedFlow<MraidWebViewEvent>

    fun attachView(view: MraidWebView)

    fun awaitHtmlLoadEvent(enabled: Boolean)

    suspend fun load(content: String): Result<Unit>

    fun sendError(command: String, msg: String)

    fun sendIsViewable(isViewable: Boolean)

    fun sendLayoutMetrics(metrics: MraidLayoutMetrics)

    fun sendPlacementType(placementType: MraidPlacementType)

    fun sendReady()

    fun sendSupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean,
    )

    fun sendViewState(state: MraidViewState)
}
