/*
 * Creates a new VastParser per invocation from AppGraph's cache store, HTTP client and session
 * state.
 */
package io.privonor.wave

internal class X8Supplier : () -> VastParser {
    override fun invoke(): VastParser =
        VastParser(AppGraph.cacheStore(), AppGraph.httpClient(), AppGraph.sessionState())
}
