/*
 * Models native ad assets as a closed hierarchy keyed by an integer id. Image and video media
 * carry a URL, a file resource, an aspect ratio and a uuid; titles and data carry plain text.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.common.utils.randomUUID

internal sealed interface NativeAdAsset {
  val id: Int

  sealed interface Media : NativeAdAsset {
    override val id: Int
    val url: String
    val resource: FileResource
    val aspectRatio: Float
    /**
     * Each instance gets a fresh randomUUID() by default, so two media built from the same fields
     * without a uuid are not equal.
     */
    val uuid: String

    /**
     * Images need a FileResource.Local, while videos accept any FileResource.
     */
    data class Image(
      override val id: Int,
      override val url: String,
      override val resource: FileResource.Local,
      override val aspectRatio: Float,
      override val uuid: String = randomUUID(),
    ) : Media

    data class Video(
      override val id: Int,
      override val url: String,
      override val resource: FileResource,
      override val aspectRatio: Float,
      val tracking: AdVideoTracking,
      override val uuid: String = randomUUID(),
    ) : Media
  }
  data class Title(
    override val id: Int,
    val text: String,
  ) : NativeAdAsset
  data class Data(
    override val id: Int,
    val value: String,
  ) : NativeAdAsset
}
