/*
 * Sends error reports as Sentry-style events to the SDK backend and lets the backend's replies
 * throttle them. Each report becomes a SentryEvent serialized to JSON. A hash of its exception, or
 * of the message when there is none, forms the endpoint path and keys a per-hash entry in shared
 * preferences. A successful reply is stored as the global response, whose isEnabled flag gates all
 * later reporting, and as a per-hash entry whose TTL stops the same error being resent until it
 * expires.
 */
package io.privonor.wave

import android.app.Application
import android.os.Build
import io.privonor.wave.sentry.model.SentryEvent
import io.privonor.wave.sentry.model.SentryEx
import io.privonor.wave.sentry.model.SentryHashCache
import io.privonor.wave.sentry.model.SentryMessage
import io.privonor.wave.sentry.model.SentryResponse

internal class SentryReporter(
    application: Application,
    private val metadataRepository: MetadataRepository,
    private val userRepository: BannerFactory,
    googlePlayServicesDataProvider: GpsAdIdRepository,
    private val httpCall: HttpRequester,
    private val sharedPrefRepository: SharedPrefsCache,
    private val moshi: JsonConverter
) {

    @Volatile
    private var cachedResponse: SentryResponse? = null
    /**
     * Device info is built once at construction and attached to every event.
     */
    private var clientInfo: ClientInfo =
        SentryContextFactory(
            application,
            googlePlayServicesDataProvider,
            userRepository
        ).buildDeviceInfo()

    /**
     * Loading must come first, because clearExpiredResponse works only on the loaded response.
     */
    init {
        loadCachedResponse()
        clearExpiredResponse()
    }

    private fun loadCachedResponse() {
        cachedResponse = sharedPrefRepository.getObjectOrNull(
            key = SHARED_PREF_SENTRY_RESPONSE_KEY,
            dataType = SentryResponse::class.java
        ) as? SentryResponse
    }

    private fun isReportingEnabled(): Boolean {
        // With no cached response, reporting is on; only an explicit isEnabled() of false turns it
        // off.
        return cachedResponse?.isEnabled() != false
    }

    private fun clearExpiredResponse() {
        cachedResponse?.let { response ->
            if (hasExpired(response.getTimestamp(), response.getTtl()) && !response.isEnabled()) {
                cachedResponse = null
                sharedPrefRepository.remove(SHARED_PREF_SENTRY_RESPONSE_KEY)
                clearStaleHashes()
            }
        }
    }

    private fun sendReport(report: SentryReport) {
        val evt = SentryEvent(
            clientInfo,
            report.level,
            report.timestamp,
            emptyList(),
            SentryMessage(report.msg),
            report.extras,
            report.t
        )
        evt.addTags(report.tags)

        val payload = moshi.toJson(SentryEvent::class.java, evt)
        // A null hash from HashUtils leaves the URL path ending in a slash with nothing after it.
        val hash = HashUtils.hash(evt.exception()?.let {
            moshi.toJson(SentryEx::class.java, it)
        } ?: report.msg)

        // A fresh cached entry for this hash stops the send before any network call is made.
        if (!shouldSendHash(hash)) return

        val url =
            ApiEndpoints.current().url + "/frontend-error/v0/sentry/stacktraces/${hash ?: ""}"
        val headers = buildHeaders(report)

        httpCall.enqueue(
            method = "POST",
            url = url,
            body = payload,
            headers = headers.mapNotNull { (k, v) -> v?.let { k to it } }.toMap(),
            onResponse = { resp ->
                if (resp.isSuccessful) {
                    // Only a non-blank body from a successful reply that parses as SentryResponse
                    // is stored; anything else leaves the cached state unchanged.
                    resp.body?.string()?.takeIf { it.isNotBlank() }?.let {
                        moshi.fromJsonOrNull(
                            SentryResponse::class.java,
                            it
                        ) as? SentryResponse
                    }?.let {
                        storeResponse(it, hash)
                    }
                }
            }
        )
    }

    private fun clearStaleHashes() {
        // Removes every preference key that starts with the SENTRY_HASH prefix string.
        sharedPrefRepository.preferences.all.keys
            .filter { it.startsWith("io.privonor.wave.SENTRY_HASH") }
            .forEach { sharedPrefRepository.remove(it) }
    }

    private fun buildHeaders(report: SentryReport): Map<String, String?> {
        val sdk = metadataRepository.sdk()
        val appVersionCode = metadataRepository.appInfo().version_code

        return buildMap {
            put("x-privonor-sdk-hash", sdk.hash)
            put("x-privonor-sdk-version", sdk.version)
            // The message hash is sent apart from the URL hash, which may come from the exception.
            put("x-privonor-err-message-hash", HashUtils.hash(report.msg))
            put("x-privonor-user-id", userRepository.userId())
            put("x-privonor-android-version", Build.VERSION.SDK_INT.toString())
            appVersionCode?.let { put("x-privonor-app-version-code", it.toString()) }
        }
    }

    private fun trySendReport(report: SentryReport) {
        try {
            // Every exception, including those from serialization or enqueue, is dropped, so
            // report() never throws into its caller.
            if (isReportingEnabled()) sendReport(report)
        } catch (_: Exception) {
        }
    }

    fun report(
        msg: String,
        t: Throwable?,
        level: LogLevel3,
        tags: Map<String, String>,
        extras: Map<String, Any>,
        timestamp: Long
    ) {
        trySendReport(SentryReport(msg, t, level, tags, extras, timestamp))
    }

    private fun shouldSendHash(hash: String?): Boolean {
        // A null or blank hash is never throttled.
        if (hash.isNullOrBlank()) return true
        if (!isReportingEnabled()) return false

        val storeKey = AdKeys.sentryHashKey(hash)
        val prev = sharedPrefRepository.getString(storeKey) ?: return true

        // If the entry fails to parse, the result is null and the report is sent. If the entry has
        // expired, it is removed and the report is sent. If it is still fresh, the report is
        // skipped.
        return (moshi.fromJsonOrNull(SentryHashCache::class.java, prev) as? SentryHashCache)
            ?.let { cache ->
                if (hasExpired(cache.timestamp, cache.ttlSec)) {
                    sharedPrefRepository.remove(storeKey)
                    true
                } else false
            } != false
    }

    private fun storeResponse(response: SentryResponse, hash: String?) {
        sharedPrefRepository.putObject(
            key = SHARED_PREF_SENTRY_RESPONSE_KEY,
            obj = response,
            dataType = SentryResponse::class.java
        )
        cachedResponse = response

        // The per-hash entry takes its TTL from the backend reply.
        if (!hash.isNullOrBlank()) {
            sharedPrefRepository.putObject(
                key = AdKeys.sentryHashKey(hash),
                obj = SentryHashCache(hash, ttlSec = response.getTtl()),
                dataType = SentryHashCache::class.java
            )
        }
    }

    // True once more than ttlSec seconds have passed since timestamp (millis)
    private fun hasExpired(timestamp: Long, ttlSec: Long): Boolean {
        // Example: with ttlSec 10, a timestamp 10 999 ms ago gives 10 > 10, which is false; at 11
        // 000 ms ago it gives 11 > 10, which is true.
        return (System.currentTimeMillis() - timestamp) / 1000 > ttlSec
    }

    /**
     * extras is nullable here, but report() always passes a non-null map.
     */
    internal data class SentryReport(
        val msg: String,
        val t: Throwable?,
        val level: LogLevel3,
        val tags: Map<String, String>,
        val extras: Map<String, Any>?,
        val timestamp: Long
    )

    companion object {
        private const val SHARED_PREF_SENTRY_RESPONSE_KEY = "io.privonor.wave.SENTRY_RESPONSE"
    }
}
