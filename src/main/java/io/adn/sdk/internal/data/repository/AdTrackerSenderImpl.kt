package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.AdTrackerSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends tracker URLs (GET) in the background, each `[NAME]` macro replaced by its value;
 * a failed send is reported to diagnostics.
 */
internal class AdTrackerSenderImpl(
    private val remoteDataSource: RemoteDataSource,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) : AdTrackerSender {

    /**
     * Returns at once. Each non-blank URL is sent in its own coroutine, so the send order is not
     * fixed and one failure doesn't stop the others.
     */
    override fun track(urls: List<String>, macros: Map<String, String>) {
        urls.filter { it.isNotBlank() }.forEach { url ->
            val target = applyMacros(url, macros)
            scope.launch {
                // Failures are caught here, logged and reported, so nothing escapes into the
                // scope.
                runCatching { remoteDataSource.sendAdTracker(target) }.onFailure {
                    Logger.e(CLASS_NAME, it)
                    diagnosticReporter.reportFailure(
                        DiagnosticEventBuilder.TrackerSend(target),
                        AdException(AdError.TrackerSendError, it.message),
                    )
                }
            }
        }
    }

    companion object {
        private const val CLASS_NAME = "AdTrackerSender"

        /**
         * Every "[NAME]" occurrence is replaced with the value as given, not URL-encoded. For
         * example, {"TS" to "42"} turns "t=[TS]" into "t=42". Unmatched macros stay in the URL.
         */
        internal fun applyMacros(url: String, macros: Map<String, String>): String =
            macros.entries.fold(url) { acc, (name, value) -> acc.replace("[$name]", value) }
    }
}
