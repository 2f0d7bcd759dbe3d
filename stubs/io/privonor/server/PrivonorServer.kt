package io.privonor.server

import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.api.config.service.v1.AdLoggerConfig
import io.privonor.wave.api.config.service.v1.Config
import io.privonor.wave.api.config.service.v1.ConfigRequest
import io.privonor.wave.api.config.service.v1.LoggingConfig
import io.privonor.wave.api.config.service.v1.SentryLogsConfig
import io.privonor.wave.api.config.service.v1.ServerLogsConfig
import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.inspect.service.v1.InspectEvent
import io.privonor.wave.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.wave.api.s2s_wrapper.service.v1.ViewRequest
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest
import io.privonor.wave.api.shared.external_events.event_type.v1.EventType
import io.privonor.wave.api.shared.logs.v1.LogLevel
import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.user_statistics.service.v1.Event
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers
import okhttp3.Protocol
import okio.Buffer
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.PushbackInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import kotlin.concurrent.thread

/**
 * Stand-in for the io.privonor.wave SDK's servers, all on one 127.0.0.1 server at a random port; the system
 * property privonor.server.url points the SDK at [url]. A connection that opens with the HTTP/2 preface goes to
 * the gRPC side (okhttp's MockWebServer with HTTP/2 prior knowledge), any other to the plain HTTP side.
 * gRPC (one message a call, gzip-compressed or not): ConfigService/RequestConfig answers [config];
 * EventTrackerService/Notify, BillingTrackerService/Notify, S2SWrapperService/View, SDKLogService/LogEvent,
 * UserStatisticsService/Log and InspectService/LogEvent answer an empty message; S2SWrapperService/Click,
 * SSPService/RequestAd and SSPService/GetAdm are answered by [ssp] (NOT_FOUND when it has nothing).
 * HTTP: POST /frontend-error/v0/sentry/stacktraces/HASH takes a Sentry-format report and answers whether reporting
 * stays on ([sentryEnabled]) and for how long ([sentryTtlSeconds]); GET /creatives/NAME serves
 * stubs/io/privonor/server/creatives/NAME ("{server}" filled with [url]; video.mp4 is io.adn's stand-in's);
 * GET /omsdk-v1.js serves the OM SDK JS (the SDK's own fallback, src/main/res/raw/omsdk_v1.js); GET /track/... counts a tracker hit; POST /mediation/bid?placement=ID trades a bid token for an ad token ([ssp]).
 * Every request is recorded with its decoded message. [fail] makes the next calls of a service answer UNAVAILABLE
 * (HTTP 503).
 */
class PrivonorServer : Closeable {
    /**
     * One request the server got: its path (gRPC: "/package.Service/Method"), query, headers and message (gRPC:
     * the decoded Wire message; HTTP: the body as text; /mediation/bid: the bid token's RequestAdRequest).
     */
    class Request(val method: String, val path: String, val query: String?, val headers: Headers, val message: Any?) {
        override fun toString() = "$method $path${query?.let { "?$it" } ?: ""} $message"
    }

    val url: String
    val requests: MutableList<Request> = Collections.synchronizedList(ArrayList())
    val ssp = PrivonorSsp(this)

    /** What ConfigService/RequestConfig answers. */
    @Volatile
    var config = Config(
        log_enabled = true,
        logging_config = LoggingConfig(
            server = ServerLogsConfig(true, listOf(LogLevel.LOG_LEVEL_TRACE, LogLevel.LOG_LEVEL_DEBUG, LogLevel.LOG_LEVEL_INFO)),
            sentry = SentryLogsConfig(listOf(LogLevel.LOG_LEVEL_ERROR, LogLevel.LOG_LEVEL_CRITICAL)),
        ),
        ad_logger_config = AdLoggerConfig(listOf(EventType.CLICK, EventType.IMPRESSION)),
        video_player_settings = VideoPlayerSettings(streaming_fallback = true, check_cache_validity = true, should_cache = true),
    )

    @Volatile
    var sentryEnabled = true

    @Volatile
    var sentryTtlSeconds = 3600L

    private val failures = ConcurrentHashMap<String, Int>()
    private val grpc = MockWebServer()
    private val http = MockWebServer()
    private val front = ServerSocket(0, 50, LOOPBACK)
    private val sockets: MutableSet<Socket> = ConcurrentHashMap.newKeySet()

    init {
        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        grpc.protocols = listOf(Protocol.H2_PRIOR_KNOWLEDGE)
        grpc.dispatcher = dispatcher
        http.dispatcher = dispatcher
        grpc.start(LOOPBACK, 0)
        http.start(LOOPBACK, 0)
        url = "http://127.0.0.1:${front.localPort}"
        thread(isDaemon = true, name = "PrivonorServer") {
            while (true) {
                val client = try { front.accept() } catch (_: IOException) { break }
                thread(isDaemon = true, name = "PrivonorServer connection") { route(client) }
            }
        }
    }

    /** The requests got whose path ends or starts with name (e.g. "SSPService/RequestAd", "/track/"), in order. */
    fun received(name: String): List<Request> = synchronized(requests) { requests.filter { matches(it.path, name) } }

    /** Waits up to timeoutMs for count requests named name, and returns those got. */
    fun await(name: String, count: Int = 1, timeoutMs: Long = 10_000): List<Request> {
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(requests) {
            while (received(name).size < count && System.currentTimeMillis() < deadline) {
                (requests as Object).wait(maxOf(1, deadline - System.currentTimeMillis()))
            }
        }
        return received(name)
    }

    /** The next times calls named name (as in [received]) answer UNAVAILABLE (HTTP 503). */
    fun fail(name: String, times: Int = Int.MAX_VALUE) {
        failures[name] = times
    }

    override fun close() {
        front.close()
        grpc.close()
        http.close()
        sockets.forEach { runCatching { it.close() } }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        val isGrpc = request.headers["content-type"]?.startsWith("application/grpc") == true
        return try {
            val message = if (isGrpc) decode(path, request) else if (path == "/mediation/bid") {
                PrivonorSsp.decodeBidToken(request.body?.utf8().orEmpty())
            } else request.body?.utf8()
            record(Request(request.method, path, request.url.encodedQuery, request.headers, message))
            val failing = failures.keys.firstOrNull { matches(path, it) && failures[it]!! > 0 }
            when {
                failing != null -> {
                    failures.computeIfPresent(failing) { _, left -> left - 1 }
                    if (isGrpc) grpcError(UNAVAILABLE, "unavailable") else MockResponse.Builder().code(503).build()
                }
                isGrpc -> answer(path, message)
                else -> serve(path, request, message)
            }
        } catch (e: Exception) {
            if (isGrpc) grpcError(INVALID_ARGUMENT, e.toString()) else MockResponse.Builder().code(400).body(e.toString()).build()
        }
    }

    private fun decode(path: String, request: RecordedRequest): Any {
        val adapter: ProtoAdapter<*> = when (path) {
            "/config.service.v1.ConfigService/RequestConfig" -> ConfigRequest.ADAPTER
            "/event_tracker.service.v1.EventTrackerService/Notify" -> TrackRequest.ADAPTER
            "/billing_tracker.service.v1.BillingTrackerService/Notify" -> NotifyRequest.ADAPTER
            "/s2s_wrapper.service.v1.S2SWrapperService/Click" -> ClickRequest.ADAPTER
            "/s2s_wrapper.service.v1.S2SWrapperService/View" -> ViewRequest.ADAPTER
            "/sdk_logs.service.v3.SDKLogService/LogEvent" -> SDKLogRequest.ADAPTER
            "/user_statistics.service.v1.UserStatisticsService/Log" -> Event.ADAPTER
            "/inspect.service.v1.InspectService/LogEvent" -> InspectEvent.ADAPTER
            "/ssp.service.v1.SSPService/RequestAd" -> RequestAdRequest.ADAPTER
            "/ssp.service.v1.SSPService/GetAdm" -> GetAdmRequest.ADAPTER
            else -> throw IllegalArgumentException("unknown method $path")
        }
        // A gRPC message: compressed flag, length, then the (gzipped when flagged) message
        val body = Buffer().write(request.body ?: throw IllegalArgumentException("no message"))
        // A flagged message is always gunzipped here and the grpc-encoding header goes unread,
        // whereas gRPC names the codec, gzip or another, in that header.
        val compressed = body.readByte().toInt() == 1
        val bytes = body.readByteArray(body.readInt().toLong())
        return adapter.decode(if (compressed) GZIPInputStream(bytes.inputStream()).readBytes() else bytes)!!
    }

    private fun answer(path: String, message: Any?): MockResponse {
        val reply = when (message) {
            is ConfigRequest -> Config.ADAPTER.encode(config)
            is ClickRequest -> ssp.click(message)?.encode()
            is RequestAdRequest -> ssp.requestAd(message)?.encode()
            is GetAdmRequest -> ssp.getAdm(message)?.encode()
            else -> ByteArray(0) // the telemetry services answer an empty message
        } ?: return grpcError(NOT_FOUND, if (message is ClickRequest) "unknown click" else "no fill")
        return MockResponse.Builder()
            .addHeader("content-type", "application/grpc")
            .body(Buffer().writeByte(0).writeInt(reply.size).write(reply))
            .trailers(Headers.headersOf("grpc-status", "0"))
            .build()
    }

    private fun serve(path: String, request: RecordedRequest, message: Any?): MockResponse {
        val response = MockResponse.Builder()
        when {
            path.startsWith("/frontend-error/v0/sentry/stacktraces/") && request.method == "POST" -> {
                org.json.JSONObject(message as String) // a Sentry-format event
                response.addHeader("Content-Type", "application/json").body(
                    org.json.JSONObject().put("enabled", sentryEnabled).put("ttl", sentryTtlSeconds)
                        .put("timestamp", System.currentTimeMillis()).toString()
                )
            }
            path.startsWith("/creatives/") && creative(path).isFile -> {
                val file = creative(path)
                response.addHeader("Content-Type", contentType(file.name))
                if (file.extension in listOf("png", "mp4")) response.body(Buffer().write(file.readBytes()))
                else response.body(creative(file.name, url))
            }
            path.startsWith("/track/") -> response.code(204)
            path == "/omsdk-v1.js" -> response.addHeader("Content-Type", "text/javascript").body(File("src/main/res/raw/omsdk_v1.js").readText())
            path == "/mediation/bid" && request.method == "POST" -> {
                val placement = request.url.queryParameter("placement") ?: throw IllegalArgumentException("no placement")
                val token = ssp.adToken(message as RequestAdRequest, placement)
                if (token == null) response.code(204) else response.addHeader("Content-Type", "text/plain").body(token)
            }
            else -> response.code(404)
        }
        return response.build()
    }

    private fun record(request: Request) {
        synchronized(requests) {
            requests.add(request)
            (requests as Object).notifyAll()
        }
    }

    /** Pipes a client's connection to the gRPC side when it opens with the HTTP/2 preface, else to the HTTP side. */
    private fun route(client: Socket) {
        sockets.add(client)
        try {
            val input = PushbackInputStream(client.getInputStream(), 3)
            val head = input.readNBytes(3)
            input.unread(head)
            val backend = Socket(LOOPBACK, if (String(head, Charsets.US_ASCII) == "PRI") grpc.port else http.port)
            sockets.add(backend)
            thread(isDaemon = true, name = "PrivonorServer upstream") { pipe(input, backend) }
            pipe(backend.getInputStream(), client)
            backend.close()
            sockets.remove(backend)
        } catch (_: IOException) {
        }
        runCatching { client.close() }
        sockets.remove(client)
    }

    private fun pipe(from: InputStream, to: Socket) {
        try {
            from.transferTo(to.getOutputStream())
            to.shutdownOutput()
        } catch (_: IOException) {
        }
    }

    private fun grpcError(status: Int, message: String) = MockResponse.Builder()
        .addHeader("content-type", "application/grpc")
        .addHeader("grpc-status", status.toString())
        .addHeader("grpc-message", message.replace(Regex("[^ -~]"), "?"))
        .build()

    companion object {
        const val INVALID_ARGUMENT = 3
        const val NOT_FOUND = 5
        const val UNAVAILABLE = 14
        private val LOOPBACK: InetAddress = InetAddress.getByName("127.0.0.1")
        private const val CREATIVES = "stubs/io/privonor/server/creatives"

        private fun matches(path: String, name: String) = path.endsWith(name) || path.startsWith(name)

        private fun creative(path: String): File {
            val name = File(path).name
            return if (name == "video.mp4") File("stubs/io/adn/server/creatives", name) else File(CREATIVES, name)
        }

        private fun contentType(name: String) = when (File(name).extension) {
            "html" -> "text/html"
            "xml" -> "application/xml"
            "png" -> "image/png"
            else -> "video/mp4"
        }

        /** The creative file name with "{server}" replaced by url. */
        fun creative(name: String, url: String): String = File(CREATIVES, name).readText().replace("{server}", url)
    }
}
