/*
 * Builds a LogSdkInfoUseCase from the package-level signals and config repositories.
 */
@file:JvmName("UseCaseModuleKt")

package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.domain.usecase.LogSdkInfoUseCase

internal fun logSdkDebugInfoUseCase() = LogSdkInfoUseCase(
  publisherSignalsRepository,
  sdkConfigsRepository,
)
