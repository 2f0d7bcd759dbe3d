package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.net.URLEncoder
import java.util.Locale
import kotlin.random.Random
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.core.httpClientInstance

/** Hits VAST tracking urls, with their macros filled in. */
internal interface VastTracker {
    fun track(
        urls: List<String>,
        error: VastError? = null,
        contentPlayHead: Int? = null,
        assetUri: String? = null,
    )
}

/**
 * One tracker and one HTTP client serve the whole process; they are built on first use.
 */
private val Instance: VastTracker by lazy { VastTrackerImpl(httpClientInstance(), ConnectionStatusService()) }

/**
 * Looks like a constructor, but every call returns the same shared instance.
 */
internal fun VastTracker(): VastTracker = Instance

/** The [CACHEBUSTING] value: a random 8-digit number, one for all the urls of a hit. */
internal fun createCacheBustingString(): String = Random.nextInt(10_000_000, 100_000_000).toString()

/**
 * Fills the IAB VAST macros that have a value: [ERRORCODE], [CONTENTPLAYHEAD] (as HH:MM:SS.mmm), [ASSETURI]
 * (url-encoded) and [CACHEBUSTING].
 */
internal fun String.substituteMacroses(error: Int?, contentPlayHead: Int?, assetUri: String?, cb: String): String {
    // [CACHEBUSTING] is always replaced; other macros whose value is null stay in the url as they
    // are.
    var url = replace("[CACHEBUSTING]", cb)
    if (error != null) url = url.replace("[ERRORCODE]", error.toString())
    if (contentPlayHead != null) {
        // 3_725_042 ms gives s = 3725, so "01:02:05.042". Locale.US keeps the digits ASCII.
        val s = contentPlayHead / 1000
        url = url.replace(
            "[CONTENTPLAYHEAD]",
            String.format(Locale.US, "%02d:%02d:%02d.%03d", s / 3600, s / 60 % 60, s % 60, contentPlayHead % 1000)
        )
    }
    // URLEncoder uses form encoding, so spaces become "+".
    if (assetUri != null) url = url.replace("[ASSETURI]", URLEncoder.encode(assetUri, "UTF-8"))
    return url
}
