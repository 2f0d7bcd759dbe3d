package p.haeg.mediation

/** The block list with the SDK's settings and feature flags, for the publisher's API key (POST key=…). */
class BlockListConfigEndPoint(
    private val apiKey: String,
    requestData: AdRequest?,
    clz: Class<Any>?,
    callback: ResponseCallback<Any>?
) : BaseRequest<Any>(requestData, clz, callback) {

    /**
     * With a null listener, execute only returns the result. apiUrl prefixes the default base with
     * "https:".
     */
    override fun createRequest(): AdRequest3<Any> = AdRequest3(
        AdEndpoint.POST,
        apiUrl("//gateway.example/api/", "blEndpoint", "v1/config/blocklist"),
        AdRequestBody2().put("key", apiKey).put("sdk_version", SessionManager.SDK_VERSION)
            .put("package", SessionManager.getPackageName()),
        null
    )
}
