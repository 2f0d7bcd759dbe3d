package p.haeg.mediation

/** The wrapper script injected into ads' WebViews (its `#{cfg}` is filled by WrapperJsCache). */
class WrapperEndPoint(
    requestData: AdRequest?,
    clz: Class<Any>?,
    callback: ResponseCallback<Any>?
) : BaseRequest<Any>(requestData, clz, callback) {

    /**
     * A GET; key and sdk_version go in the request body.
     */
    override fun createRequest(): AdRequest3<Any> = AdRequest3(
        AdEndpoint.GET,
        apiUrl("//gateway.example/api/", "wrapperEndpoint", "v1/config/wrapper"),
        AdRequestBody2().put("key", SessionManager.apiKey).put("sdk_version", SessionManager.SDK_VERSION),
        null
    )
}
