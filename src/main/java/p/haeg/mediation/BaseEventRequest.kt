package p.haeg.mediation

/** A telemetry event POSTed to the backend: the subclass gives the URL and the body. */
abstract class BaseEventRequest<T> : BaseRequest<T>(AdRequest(true), null, null) {

    abstract fun buildRequestBody(): AdRequestBody2

    abstract fun getUrl(): String

    /**
     * Events always go by POST. On failure the callback gets the message in place of a raw body,
     * after the failure is logged.
     */
    override fun createRequest(): AdRequest3<T> = AdRequest3(
        AdEndpoint.POST,
        getUrl(),
        buildRequestBody(),
        object : HttpResponseListener<T> {
            override fun onSuccess(rawResponse: String, requestUrl: String, response: T?) {
                callback?.onResult(ActionResult.SUCCESS, rawResponse, response)
            }

            override fun onFailure(requestUrl: String, errorCode: Int, message: String?) {
                DebugLogger.log("Event to $requestUrl failed: $errorCode $message")
                callback?.onResult(ActionResult.FAILURE, message, null)
            }
        }
    )
}
