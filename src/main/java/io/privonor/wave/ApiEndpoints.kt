package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's server environment: its name and base URL (gRPC services, Sentry-format uploads). The host is a
 * placeholder; the setting `privonor.server.url` (a system property, e.g. `http://127.0.0.1:8080`) points it
 * at a server of one's own. [initialize] settles the environment and tells the listeners.
 */
object ApiEndpoints {
    class Endpoint(val name: String, val url: String)

    private val listeners = CopyOnWriteArrayList<(Endpoint) -> Unit>()

    @Volatile
    private var endpoint: Endpoint? = null

    fun initialize() {
        // The endpoint settles once. Later calls do not read the property again or tell the
        // listeners again.
        if (endpoint != null) return
        val resolved = current()
        endpoint = resolved
        listeners.forEach { it(resolved) }
    }

    /**
     * Until initialize runs, every call reads the property again. A trailing slash is dropped.
     */
    fun current(): Endpoint = endpoint ?: System.getProperty("privonor.server.url")
        ?.let { Endpoint("Custom", it.trimEnd('/')) }
        ?: Endpoint("Production", "https://api.privonor.example")

    fun get(): Endpoint = current()

    fun getEndpoint(): Endpoint = current()

    /**
     * A listener added after initialize is not told the endpoint that was already settled.
     */
    fun addChangeListener(listener: (Endpoint) -> Unit) {
        listeners.add(listener)
    }
}
