/*
 * Models an ad creative file as either a local copy with a filePath or a streamed URL. Both
 * variants share url, contentType and fromCache, so callers can match on the subtype exhaustively.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * 资源文件，广告素材资源的数据模型
 */
sealed interface FileResource {
    val url: String
    val contentType: FileContentType
    val fromCache: Boolean


    data class Local(
        val filePath: String,
        override val url: String,
        override val contentType: FileContentType,
        override val fromCache: Boolean
    ) : FileResource

    data class Streaming(
        override val url: String,
        override val contentType: FileContentType,
        override val fromCache: Boolean
    ) : FileResource
}
