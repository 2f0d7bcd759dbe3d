package p.haeg.mediation

import org.json.JSONObject

/**
 * A report of an ad (its AdRequest) POSTed to the backend's endpoint of its ReportType, with the API key
 * and the app's and device's details; the callback learns whether it was received.
 */
open class ReportTask<T> @JvmOverloads constructor(
    request: AdRequest,
    clz: Class<T>?,
    callback: ResponseCallback<T>?,
    private val reportType: ReportType = ReportType.EVENT
) : BaseRequest<T>(request, clz, callback) {

    /** What this report adds to the ad's details. */
    open fun getParams(): JSONObject = JSONObject().put("type", reportType.name.lowercase())

    fun getReportType(): ReportType = reportType

    override fun createRequest(): AdRequest3<T> {
        // A task made without request data still sends, with a new AdRequest(true).
        val request = requestData ?: AdRequest(true)
        // The report's own params are added to the ad's details, then the session's API key.
        val body = request.build(true, true, true, "json", getParams()).put("key", SessionManager.apiKey)
        return AdRequest3(
            AdEndpoint.POST,
            apiUrl(DEFAULT_API_URL, reportType.endpointKey, reportType.defaultEndpoint),
            body,
            object : HttpResponseListener<T> {
                // On success the raw body reaches the callback as its message.
                override fun onSuccess(rawResponse: String, requestUrl: String, response: T?) {
                    callback?.onResult(ActionResult.SUCCESS, rawResponse, response)
                }

                // On failure the callback gets the error message and no response; the error code
                // is only logged.
                override fun onFailure(requestUrl: String, errorCode: Int, message: String?) {
                    DebugLogger.log("Report to $requestUrl failed: $errorCode $message")
                    callback?.onResult(ActionResult.FAILURE, message, null)
                }
            }
        )
    }

    companion object {
        const val DEFAULT_API_URL = "//gw.service.example/api/"
    }
}
