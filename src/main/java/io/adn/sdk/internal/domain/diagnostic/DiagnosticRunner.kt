@file:JvmName("DiagnosticReporterKt")

package io.adn.sdk.internal.domain.diagnostic

import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder

/**
 * Wraps [block] with diagnostic lifecycle reporting:
 *  - [DiagnosticReporter.reportStart] before execution
 *  - [DiagnosticReporter.reportSuccess] on [Result.success]
 *  - [DiagnosticReporter.reportFailure] on [Result.failure]
 *
 * The original [Result] is always returned — diagnostic reporting is a side effect, not
 * an error handler. Callers must still check the result and propagate errors.
 *
 * If [block] throws instead of returning a failure Result, the exception propagates
 * without a [reportSuccess]/[reportFailure] call (the start report is still fired).
 */
internal suspend fun <T> runWithReport(
    diagnosticEventBuilder: DiagnosticEventBuilder,
    diagnosticReporter: DiagnosticReporter,
    block: suspend () -> Result<T>,
): Result<T> {
    // Start is fired before block runs, even if block later throws.
    diagnosticReporter.reportStart(diagnosticEventBuilder)
    // The same Result is returned unchanged. A failure's Throwable is converted with toAdException
    // only for the report. Reports are asynchronous and may arrive after this returns.
    return block().also { result ->
        result.onSuccess { diagnosticReporter.reportSuccess(diagnosticEventBuilder) }
            .onFailure { diagnosticReporter.reportFailure(diagnosticEventBuilder, it.toAdException()) }
    }
}
