package p.haeg.server

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.zip.GZIPInputStream

/**
 * Stand-in for the p.haeg (MibeFen) SDK's backend gateway, on 127.0.0.1 at a random port (okhttp's MockWebServer);
 * the system property haeg.server.url set to [apiUrl] points the SDK at it.
 * POST v1/config/blocklist answers [blockList] (the block list's rules, the SDK settings with the feature flags, the
 * networks' reflection config; from blocklist.json beside this file); GET v1/config/wrapper answers [wrapperJs]
 * (wrapper.js beside this file: the script the SDK injects in an ad's WebView); GET v1/config/filtered-advertisers
 * answers {"creative_ids": [filteredCreatives]}; the report, sample, event, LTV and other endpoints answer {}; GET
 * /ad/<name> answers the creative page <name> beside this file (ad-clean.html, ad-blocked.html...).
 * Every request is recorded with its parameters (the query, or the form-urlencoded body, gunzipped when sent so).
 */
class HaegServer : Closeable {
    /** One request the server got: its method, path (e.g. "/api/v1/adreport") and decoded parameters. */
    class Request(val method: String, val path: String, val params: Map<String, String>) {
        override fun toString() = "$method $path $params"
    }

    private val server = MockWebServer()
    val requests: MutableList<Request> = Collections.synchronizedList(ArrayList())

    @Volatile
    var blockList = JSONObject(File(DIR, "blocklist.json").readText())

    @Volatile
    var wrapperJs = File(DIR, "wrapper.js").readText()

    @Volatile
    var filteredCreatives: List<String> = listOf("filtered-gam-creative")

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The API base the SDK's endpoints are appended to. */
    val apiUrl: String = "http://127.0.0.1:${server.port}/api/"

    /** The requests got whose path ends with [name] (e.g. "v1/adreport"), in order. */
    fun received(name: String): List<Request> = synchronized(requests) { requests.filter { it.path.endsWith(name) } }

    /** Waits up to timeoutMs for [count] requests named [name], and returns those got. */
    fun await(name: String, count: Int = 1, timeoutMs: Long = 20_000): List<Request> {
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(requests) {
            while (received(name).size < count && System.currentTimeMillis() < deadline) {
                (requests as Object).wait(maxOf(1, deadline - System.currentTimeMillis()))
            }
        }
        return received(name)
    }

    /** The URL of the creative page [name] beside this file (an ad's HTML as its network serves it). */
    fun adUrl(name: String) = "http://127.0.0.1:${server.port}/ad/$name"

    override fun close() = server.close()

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        val bytes = request.body?.toByteArray() ?: ByteArray(0)
        val body = if (request.headers["Content-Encoding"] == "gzip" && bytes.isNotEmpty()) {
            GZIPInputStream(bytes.inputStream()).readBytes().toString(Charsets.UTF_8)
        } else bytes.toString(Charsets.UTF_8)
        val params = decode(if (request.method == "GET") request.url.encodedQuery.orEmpty() else body)
        synchronized(requests) {
            requests.add(Request(request.method, path, params))
            (requests as Object).notifyAll()
        }
        val answer = when {
            path.endsWith("v1/config/blocklist") -> blockList.toString()
            path.endsWith("v1/config/wrapper") -> wrapperJs
            path.endsWith("v1/config/filtered-advertisers") -> JSONObject().put("creative_ids", JSONArray(filteredCreatives)).toString()
            path.startsWith("/api/v1/") -> "{}"
            path.startsWith("/ad/") -> File(DIR, path.removePrefix("/ad/")).takeIf { it.isFile }?.readText() ?: return MockResponse.Builder().code(404).build()
            else -> return MockResponse.Builder().code(404).build()
        }
        return MockResponse.Builder().body(answer).build()
    }

    private fun decode(form: String): Map<String, String> = form.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    companion object {
        private const val DIR = "stubs/p/haeg/server"
    }
}
