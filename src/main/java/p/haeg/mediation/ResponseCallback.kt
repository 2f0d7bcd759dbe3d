package p.haeg.mediation

/** The caller's callback of a BaseRequest: the outcome, a message (the raw response on success), the parsed response. */
fun interface ResponseCallback<T> {
    /**
     * On failure the message is the error text and response is null.
     */
    fun onResult(result: ActionResult, message: String?, response: T?)
}
