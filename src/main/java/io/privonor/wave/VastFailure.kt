package io.privonor.wave

/** Why a VAST document (or one of its wrappers) was refused, with the VAST error code it reports. */
sealed class VastFailure(message: String, cause: Throwable? = null) : Exception(message, cause) {
    /**
     * Only the parsing and fetch failures keep a cause; the object cases carry none.
     */
    class XmlParsing(cause: Throwable) : VastFailure("VAST is not valid XML", cause)
    object NoAds : VastFailure("VAST has no ads")
    object MissingAdElement : VastFailure("VAST ad has neither InLine nor Wrapper")
    object NoStandaloneAd : VastFailure("VAST has only ad pods")
    object UnsupportedAdType : VastFailure("VAST has only audio or hybrid ads")
    object MissingLinear : VastFailure("VAST ad has no linear creative")
    object NoMediaFiles : VastFailure("VAST ad has no supported media file")
    object ZeroDuration : VastFailure("VAST linear creative has zero duration")
    object ConcurrentCompanion : VastFailure("Concurrent companions are not supported")
    object WrapperLimitReached : VastFailure("VAST wrapper limit reached")
    object NoAdAfterWrapper : VastFailure("No VAST ad after wrapper")
    /**
     * A failed wrapper fetch reports the timeout code, whatever its cause.
     */
    class WrapperFetchFailed(cause: Throwable?) : VastFailure("VAST wrapper could not be fetched", cause)

    /**
     * The when is exhaustive over the sealed subclasses, so a new failure will not compile until
     * it is given a code.
     */
    fun code(): VastErrorCode = when (this) {
        is XmlParsing -> VastErrorCode.XML_PARSING_ERROR
        /**
         * Singletons are matched by equality, and the cause-carrying classes by is.
         */
        NoAds, MissingAdElement -> VastErrorCode.SCHEMA_VALIDATION_ERROR
        NoStandaloneAd, UnsupportedAdType -> VastErrorCode.UNEXPECTED_AD_TYPE
        MissingLinear -> VastErrorCode.EXPECTED_DIFFERENT_LINEARITY
        NoMediaFiles -> VastErrorCode.MEDIA_FILE_NOT_FOUND
        ZeroDuration -> VastErrorCode.EXPECTED_DIFFERENT_DURATION
        ConcurrentCompanion -> VastErrorCode.GENERAL_COMPANION_ERROR
        WrapperLimitReached -> VastErrorCode.WRAPPER_LIMIT_REACHED
        NoAdAfterWrapper -> VastErrorCode.NO_AD_RESPONSE_AFTER_WRAPPER
        is WrapperFetchFailed -> VastErrorCode.WRAPPER_TIMEOUT
    }
}
