/*
 * Lists two iframe delivery modes, STREAMING and DOWNLOAD, as a closed set.
 */
package io.adn.sdk.internal.domain.model.ad

enum class IFrameDelivery {
  STREAMING,
  DOWNLOAD,
}
