package io.adn.sdk.internal.domain.error

/**
 * A bid or native payload that could not be parsed; [payload] keeps the content for diagnostics.
 */
internal class AdJsonParseException(
    cause: String?,
    content: String?,
) : AdException(AdError.ParseResponseError, cause) {
    /**
     * Holds the unparsed content; cause only describes the failure.
     */
    val payload: String? = content
}

/** Any failure as an [AdException]: kept as is when it already is one, an unknown error otherwise. */
internal fun Throwable.toAdException(): AdException =
    this as? AdException ?: AdException(AdError.UnknownError, message ?: this::class.java.simpleName)
