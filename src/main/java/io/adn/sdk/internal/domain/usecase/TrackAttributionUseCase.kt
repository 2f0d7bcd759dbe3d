/*
 * Sends the install-referrer attribution callback once. It returns early if storage says the
 * callback was already sent, triggers the callback URL only for an ADN source, and otherwise just
 * marks it as sent. Any exception is logged rather than rethrown, and the sent flag stays unset,
 * so a later call tries again.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.domain.model.ad.AttributionSource
import io.adn.sdk.internal.domain.repository.InstallReferrerRepository
import io.adn.sdk.internal.domain.repository.InstallReferrerStorage
import io.adn.sdk.internal.domain.repository.RemoteDataRepository

private const val CLASS_NAME = "TrackAttributionUseCase"

internal class TrackAttributionUseCase(
    private val installReferrerRepository: InstallReferrerRepository,
    private val remoteDataRepository: RemoteDataRepository,
    private val installReferrerStorage: InstallReferrerStorage,
) {
    suspend operator fun invoke() {
        runCatching {
            // 1. 检查是否已经发送过参数，如果是，则直接退出
            if (installReferrerStorage.isAlreadySent()) {
                // This non-local return exits invoke from inside the inline runCatching lambda, so
                // nothing is logged.
                return
            }

            // 2. 通过 installReferrerRepository 获取归因信息
            when (val source = installReferrerRepository.getInstallReferrer()) {
                is AttributionSource.Adn -> {
                    // 3. 使用回调地址触发 ADN 归因回调
                    remoteDataRepository.triggerAdnAttributionCallback(source.callbackUrl)

                    // 4. 发送成功后，标记为已发送
                    installReferrerStorage.markAsSent()
                }
                else -> {
                    // 不是 ADN 的归因，标记为已发送
                    installReferrerStorage.markAsSent()
                }
            }
        }.onFailure { error ->
            Logger.e(CLASS_NAME, error)
        }
    }
}
