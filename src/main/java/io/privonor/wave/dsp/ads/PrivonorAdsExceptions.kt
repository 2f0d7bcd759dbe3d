package io.privonor.wave.dsp.ads

/**
 * Why an ad could not be loaded from its ad token.
 */
public sealed class PrivonorAdsAdLoadFailureException(message: String, cause: Throwable? = null) :
    Exception(message, cause) {

    public class NotInitialized : PrivonorAdsAdLoadFailureException("The SDK is not initialized")

    public class PlacementTypeMismatch : PrivonorAdsAdLoadFailureException("The ad is of another placement type")

    public class PlacementIdMismatch : PrivonorAdsAdLoadFailureException("The ad is for another placement")

    /**
     * Among load failures, only LoadError and RetrievalError keep a cause, and LoadError's cause
     * may be null.
     */
    public class LoadError(exception: Throwable?) : PrivonorAdsAdLoadFailureException("The ad failed to load", exception)

    public class ConnectionError : PrivonorAdsAdLoadFailureException("No connection to retrieve the ad")

    public class RetrievalError(throwable: Throwable) : PrivonorAdsAdLoadFailureException("The ad could not be retrieved", throwable)
}

/**
 * Why a loaded ad could not be shown.
 */
public sealed class PrivonorAdsAdDisplayFailureException(message: String) : Exception(message) {

    /**
     * This is a different class from the load failure of the same name, so catch by the sealed
     * parent.
     */
    public class ConnectionError : PrivonorAdsAdDisplayFailureException("No connection to show the ad")

    public class AdExpired : PrivonorAdsAdDisplayFailureException("The ad has expired")

    public class NotAvailable : PrivonorAdsAdDisplayFailureException("The ad is not available")

    public class ShowError : PrivonorAdsAdDisplayFailureException("The ad failed to show")
}
