/*
 * Builds a bid token for the placement fixed at construction, after syncing privacy info. Any
 * failure in either step is reported as a token-generation diagnostic and returned as a failed
 * Result rather than thrown.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.publisher.AdnAdPlacement

@Suppress("UseDataClass")
internal class GetBidTokenUseCase(
   private val adPlacement: AdnAdPlacement,
   private val syncPrivacyInfoUseCase: SyncPrivacyInfoUseCase,
   private val bidTokenRepository: BidTokenRepository,
   private val diagnosticReporter: DiagnosticReporter,
) {
   suspend operator fun invoke(): Result<String> = runCatching {
      syncPrivacyInfoUseCase()
      bidTokenRepository.buildBidToken(adPlacement)
   }.onFailure { error ->
      diagnosticReporter.reportFailure(DiagnosticEventBuilder.TokenGeneration(), error.toAdException())
   }
}
