package p.haeg.mediation

/** Told how a backend request (AdRequest3) ended. */
interface HttpResponseListener<T> {
    /**
     * rawResponse comes alongside the parsed response, which may be null.
     */
    fun onSuccess(rawResponse: String, requestUrl: String, response: T?)

    fun onFailure(requestUrl: String, errorCode: Int, message: String?)
}
