/*
 * Models what a scene can display: HTML driven by an MRAID controller, from a local file or inline
 * content, or a local image, or a video.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.ui.common.mraid.MraidController

internal sealed interface SceneAsset {

    sealed interface Html: SceneAsset {
        val controller: MraidController
        val isPreloaded: Boolean

        data class FileBased(
            override val controller: MraidController,
            val resource: FileResource.Local,
            override val isPreloaded: Boolean
        ) : Html

        data class ContentBased(
            override val controller: MraidController,
            val content: String,
            override val isPreloaded: Boolean
        ) : Html
    }

    data class Image(val resource: FileResource.Local) : SceneAsset

    /**
     * Unlike Image, takes any FileResource, not only a local one.
     */
    data class Video(val resource: FileResource) : SceneAsset
}
