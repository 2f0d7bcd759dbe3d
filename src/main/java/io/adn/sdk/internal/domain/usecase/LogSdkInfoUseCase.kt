/*
 * Builds a multi-line text report of SDK state from the caller's initialization flag, the SDK
 * config repository and the publisher signals repository. Privacy info is fetched from the shared
 * sdkComponents() only when the caller reports initialization as done. Publisher signals appear
 * twice, first as raw JSON and then one line per map entry.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.di.sdkComponents
import io.adn.sdk.internal.domain.repository.PublisherSignalsRepository
import io.adn.sdk.internal.domain.repository.SdkConfigRepository

/**
 * Use case to build comprehensive SDK diagnostic information.
 */
internal class LogSdkInfoUseCase
    constructor(
        private val publisherSignalRepository: PublisherSignalsRepository,
        private val sdkConfigRepository: SdkConfigRepository,
    ) {
        /**
         * Collects the diagnostic information.
         * Returns a string formatted for the user to see.
         */
        operator fun invoke(
            isSdkInitialized: Boolean,
        ): String =
            buildString {
                appendLine("===== ADN SDK INFO =====")
                appendLine("SDK Version: 4.29.1")

                if (isSdkInitialized) {
                    appendLine("Initialization: SUCCESS")
                    // The privacy repository is reached only on this branch, so a false flag never
                    // calls sdkComponents().
                    appendLine("Privacy Info: ${sdkComponents().privacyRepository.getPrivacyInfo()}")
                } else {
                    appendLine("Initialization: NOT INITIALIZED")
                }

                appendLine("Mediation Type: ${sdkConfigRepository.mediationType}")
                appendLine("Test Mode Enabled: ${sdkConfigRepository.isTestMode}")
                appendLine("TCF Mode: ${sdkConfigRepository.tcfMode}")
                appendLine("Self Attribution Enabled: ${sdkConfigRepository.isSelfAttributionTrackingEnabled}")

                appendLine("Publisher Signals (JSON): ${publisherSignalRepository.signalsJson}")
                // Each entry gets its own line, in the map's iteration order, and an empty map
                // adds no lines.
                publisherSignalRepository.signalsMap().forEach { (k, v) ->
                    appendLine("Publisher Signal [$k]: $v")
                }

                appendLine("========================")
            }
    }
