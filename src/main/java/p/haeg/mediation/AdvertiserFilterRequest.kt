/*
 * Fetches the filtered-advertisers configuration with a POST that carries the session API key, and
 * forwards the outcome to the callback. A successful body is parsed into a JSONObject, and the
 * response is never cached.
 */
package p.haeg.mediation

import org.json.JSONObject

class AdvertiserFilterRequest(requestData: AdRequest, clz: Class<Any>?, callback: ResponseCallback<Any>?) :
    BaseRequest<Any>(requestData, clz, callback) {

    override fun createRequest(): AdRequest3<Any> {
        val apiUrl = apiUrl("//gateway.example/api/", "advFilterEndpoint", "v1/config/filtered-advertisers")
        val body = AdRequestBody2().put("key", SessionManager.apiKey)
        return AdRequest3(
            AdEndpoint.POST,
            apiUrl,
            body,
            object : HttpResponseListener<Any> {
                override fun onSuccess(rawResponse: String, requestUrl: String, response: Any?) {
                    callback?.onResult(ActionResult.SUCCESS, rawResponse, response)
                }

                override fun onFailure(requestUrl: String, errorCode: Int, message: String?) {
                    // Failure passes no parsed value. The text starts with a newline and carries
                    // the error code, for example "\nError Code: 500, message: null".
                    callback?.onResult(ActionResult.FAILURE, "\nError Code: $errorCode, message: $message", null)
                }
            }
        )
    }

    override fun getResponseParser(): ((String) -> Any ) = { JSONObject(it) }

    override fun getResponseClass(): Class<Any>? = null

    override fun isCacheable() = false
}
