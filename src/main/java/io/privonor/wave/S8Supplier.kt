/*
 * Creates a new WebsocketClient per invocation on top of AppGraph's HTTP client.
 */
package io.privonor.wave

internal class S8Supplier : () -> WebsocketClient {
    override fun invoke(): WebsocketClient = WebsocketClient(AppGraph.httpClient())
}
