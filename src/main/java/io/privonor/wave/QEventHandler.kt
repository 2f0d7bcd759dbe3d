/*
 * Routes server-side click events to the fullscreen view model on the UI thread. An event with a
 * URL launches it; an event without one runs the fallback action.
 */
package io.privonor.wave

import io.privonor.wave.threading.uiExecutor

internal class QEventHandler(
    private val viewModel: FullscreenAdViewModel2
) : (S2SClickEvent) -> Unit {
    override fun invoke(event: S2SClickEvent) {
        if (event.url != null) {
            uiExecutor {
                val isUserClick = event.autoClick == true || viewModel.isAutoCloseEnabled
                viewModel.launchUrl(event.url, isUserClick)
            }
        } else uiExecutor(ShowFallbackAction(viewModel))
    }
}
