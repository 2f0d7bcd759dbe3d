/*
 * Initializes ad measurement, then downloads its measurement script, and reports any failure as a
 * diagnostic event instead of throwing.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.AdMeasurementInitializer
import io.adn.sdk.internal.domain.repository.AdMeasurementJsRepository

internal class InitializeAdMeasurementUseCase(
   private val initializer: AdMeasurementInitializer,
   private val jsRepository: AdMeasurementJsRepository,
   private val diagnosticReporter: DiagnosticReporter,
) {
   suspend operator fun invoke() {
      runCatching { initializer.initialize() }
         .onFailure { reportError(DiagnosticEventBuilder.OmidSdkInit(), it) }
         .onSuccess {
            // The script fetch is attempted only after initialization succeeds, so an init failure
            // yields one report and no download. A download failure is reported with the script's
            // jsUrl.
            runCatching { jsRepository.fetch() }
               .onFailure { reportError(DiagnosticEventBuilder.OmidScriptDownload(jsRepository.jsUrl), it) }
         }
   }

   /**
    * Converts the throwable with toAdException so both failure paths report through the same
    * reportFailure call.
    */
   private fun reportError(diagnosticEventBuilder: DiagnosticEventBuilder, throwable: Throwable) = diagnosticReporter.reportFailure(
      diagnosticEventBuilder = diagnosticEventBuilder,
      exception = throwable.toAdException(),
   )
}
