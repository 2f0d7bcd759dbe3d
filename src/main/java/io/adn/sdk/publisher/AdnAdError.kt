package io.adn.sdk.publisher

/**
 * Public errors of ad loading and showing.
 */
sealed class AdnAdError(val errorCode: Int, val errorMessage: String) {
    data object SdkNotInitialized : AdnAdError(1, "SDK is not initialized")
    data object SdkInitFailure : AdnAdError(2, "SDK initialization failed")
    data object Timeout : AdnAdError(101, "Ad load timed out")
    data object BadRequest : AdnAdError(102, "Bad ad request")
    data object ServerError : AdnAdError(302, "Ad server error")
    data object NoFill : AdnAdError(303, "No fill")
    class InternalError(code: Int) : AdnAdError(code, "Internal error $code")

    override fun toString(): String = "AdnAdError(errorCode=$errorCode, errorMessage=$errorMessage)"
}
