/*
 * Turns an ad request into a parsed BidResponse. A request that already carries a bid payload is
 * parsed directly. A fetch request first syncs privacy info, then downloads the payload under a
 * diagnostic report, then parses it. Either way, the result goes to the diagnostic reporter before
 * it is returned.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.diagnostic.runWithReport
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnAdRequest.AdBidFetchRequest
import io.adn.sdk.publisher.AdnAdRequest.AdBidRequest

private const val CLASS_NAME = "FetchBidResponseUseCase"

internal class FetchBidResponseUseCase(
   private val syncPrivacyInfoUseCase: SyncPrivacyInfoUseCase,
   private val bidFetcherRepository: BidFetcherRepository,
   private val diagnosticReporter: DiagnosticReporter,
) {
   suspend operator fun invoke(adRequest: AdnAdRequest): BidResponse {
      // A when expression with no else branch compiles only if these two subtypes cover every
      // AdnAdRequest.
      val bidResponse = when (adRequest) {
         is AdBidRequest -> {
            parsePayload(adRequest.placement, adRequest.bidPayload)
         }

         is AdBidFetchRequest -> {
            val payload = fetchPayloadWithDiagnostics(adRequest)
            parsePayload(adRequest.placement, payload)
         }
      }

      // This runs only when parsing succeeded, because any exception from fetching or parsing
      // propagates before this line.
      diagnosticReporter.updateBidInfo(bidResponse)
      return bidResponse
   }

   private suspend fun parsePayload(
      adnAdPlacement: AdnAdPlacement,
      bidPayload: String,
   ): BidResponse {
      Logger.internal(CLASS_NAME, "Parse Bid Response:\n$bidPayload")

      return bidFetcherRepository.parseBidPayload(
         placement = adnAdPlacement,
         bidPayload = bidPayload,
      )
   }

   private suspend fun fetchPayloadWithDiagnostics(adRequest: AdBidFetchRequest): String {
      // Privacy info is synced before the network call, so a throw here skips the fetch entirely.
      syncPrivacyInfoUseCase()
      return runWithReport(DiagnosticEventBuilder.AdRequest(), diagnosticReporter) {
         // Wrapping the fetch in runCatching hands runWithReport a Result instead of a thrown
         // exception, and getOrThrow rethrows any failure to the caller afterwards.
         runCatching { bidFetcherRepository.fetchBidFromNetwork(adRequest.placement) }
      }.getOrThrow()
   }
}
