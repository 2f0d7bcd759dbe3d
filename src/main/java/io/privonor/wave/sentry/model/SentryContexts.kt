/*
 * Groups the device, OS and app contexts with optional extra string pairs; the secondary
 * constructor builds all three contexts from one ClientInfo.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.AdapterGeneration
import io.privonor.wave.ClientInfo

@AdapterGeneration
internal data class SentryContexts(
    val device: SentryDeviceContext,
    val os: SentryOsContext,
    val app: SentryAppContext,
    val extra: Map<String, String>?
) {
    constructor(provider: ClientInfo, extra: Map<String, String>?) : this(
        SentryDeviceContext(provider),
        SentryOsContext(provider),
        SentryAppContext(provider),
        extra
    )
}
