/*
 * Describes three ways to supply ad HTML: inline markup, or a URL in a downloadable or
 * non-downloadable form. Each variant carries an awaitHtmlLoadEvent flag that defaults to false.
 */
package io.adn.sdk.internal.domain.model.ad

sealed interface HtmlContent {
  val awaitHtmlLoadEvent: Boolean

  data class Embedded(
    val content: String,
    override val awaitHtmlLoadEvent: Boolean = false,
  ) : HtmlContent
  data class Downloadable(
    val url: String,
    override val awaitHtmlLoadEvent: Boolean = false,
  ) : HtmlContent
  data class NonDownloadable(
    val url: String,
    override val awaitHtmlLoadEvent: Boolean = false,
  ) : HtmlContent
}
