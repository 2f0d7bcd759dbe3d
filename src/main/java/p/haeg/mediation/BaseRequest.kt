package p.haeg.mediation

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPOutputStream

/**
 * A request to the SDK's backend, run as a task (TaskDispatcher.submit) or in place (`execute`):
 * the subclass builds the HTTP request (AdRequest3), this sends it and hands the outcome to its listener.
 */
abstract class BaseRequest<T>(
    protected val requestData: AdRequest?,
    private val responseClass: Class<T>?,
    protected val callback: ResponseCallback<T>?
) : Runnable {

    /** The answer of the backend: the HTTP status (-1 when none came) and the body. */
    class HttpResult(val code: Int, val body: String?) {
        /**
         * Any 2xx status counts as success. -1, used when nothing came back, never does.
         */
        val isSuccess: Boolean get() = code in 200..299
    }

    abstract fun createRequest(): AdRequest3<T>

    open fun getResponseParser(): ((String) -> T)? = null

    open fun getResponseClass(): Class<T>? = responseClass

    open fun isCacheable(): Boolean = false

    override fun run() {
        execute()
    }

    /** Sends the request and tells its listener; returns what the backend answered. */
    fun execute(): HttpResult {
        // A request that cannot be built is logged and returns -1 without calling any listener.
        val request = try {
            createRequest()
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return HttpResult(-1, null)
        }
        val url = request.getTag()
        val result = send(request)
        val listener = request.getCallback()
        if (result.isSuccess) {
            // A successful empty body is passed on as an empty string, not null.
            val raw = result.body ?: ""
            // A parse failure still reaches onSuccess, with a null parsed value.
            val parsed = try {
                getResponseParser()?.invoke(raw)
            } catch (e: Exception) {
                ErrorLogger.log(e)
                null
            }
            listener?.onSuccess(raw, url, parsed)
        } else {
            listener?.onFailure(url, result.code, result.body)
        }
        return result
    }

    private fun send(request: AdRequest3<T>): HttpResult {
        // A disabled request sends nothing. Its listener gets a failure with code -1 and body
        // "disabled".
        if (!request.isEnabled()) return HttpResult(-1, "disabled")
        var connection: HttpURLConnection? = null
        return try {
            val body = request.body?.let { request.getEncodedBody() }
            // GET carries the body in the query string: tag "a?x=1" with body "y=2" gives
            // "a?x=1&y=2", and tag "a" gives "a?y=2".
            val target = if (request.getEndpoint() == AdEndpoint.GET && !body.isNullOrEmpty()) {
                request.getTag() + (if (request.getTag().contains('?')) "&" else "?") + body
            } else {
                request.getTag()
            }
            connection = (URL(target).openConnection() as HttpURLConnection).apply {
                requestMethod = request.getEndpoint().name
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                // A blank user agent leaves the platform's default header in place.
                SessionManager.userAgent.takeIf { it.isNotEmpty() }?.let { setRequestProperty("User-Agent", it) }
            }
            if (request.getEndpoint() == AdEndpoint.POST) {
                // The body is gzipped only when the headers ask for it. Otherwise Content-Encoding
                // is not sent, so the request never claims a compression it lacks.
                val gzip = request.getHeaders()?.get("Content-Encoding") == "gzip"
                request.getHeaders()?.forEach { (k, v) -> if (gzip || k != "Content-Encoding") connection.setRequestProperty(k, v) }
                val bytes = (body ?: "").toByteArray(Charsets.UTF_8)
                val payload = if (gzip) gzip(bytes) else bytes
                connection.doOutput = true
                connection.outputStream.use { it.write(payload) }
            }
            val code = connection.responseCode
            // Error statuses are read from errorStream, which can be null. In that case the body
            // is null.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            HttpResult(code, stream?.use { String(it.readBytes(), Charsets.UTF_8) })
        } catch (e: Exception) {
            ErrorLogger.log(e)
            HttpResult(-1, e.message)
        } finally {
            // Runs on every path, including failures after the connection opened.
            connection?.disconnect()
        }
    }

    private fun gzip(bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // Closing the gzip stream writes its trailer, so it must finish before the bytes are read
        // out.
        GZIPOutputStream(out).use { it.write(bytes) }
        return out.toByteArray()
    }

    companion object {
        /**
         * Applies to connecting and to reading separately, so one request can take up to 30 s.
         */
        private const val TIMEOUT_MS = 15_000

        /** Points every backend URL at another server (e.g. a local stand-in, "http://127.0.0.1:8080/api/"). */
        const val SERVER_URL_PROPERTY = "haeg.server.url"

        /**
         * The URL of an endpoint: the API base (the system property [SERVER_URL_PROPERTY], else "https:" and the
         * remote config's `apiUrl`, else the default) and the endpoint's path (the remote config's `endpointKey`).
         */
        @JvmStatic
        fun apiUrl(defaultApiUrl: String, endpointKey: String, defaultEndpoint: String): String {
            val config = AdQualityRegistry.getRemoteConfig()
            val base = System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotBlank() }
                ?: ("https:" + config.getString("apiUrl", defaultApiUrl))
            // The path is appended as is, so the base must end with its slash.
            return base + config.getString(endpointKey, defaultEndpoint)
        }
    }
}
