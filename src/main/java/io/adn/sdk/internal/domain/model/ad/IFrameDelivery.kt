package io.adn.sdk.internal.domain.model.ad

internal enum class IFrameDelivery {
  STREAMING,
  DOWNLOAD,
}
