package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.net.Uri
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenService
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeChild
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.InLine
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Tracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.TrackingEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Vast
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Wrapper
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Icon
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Linear
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearProgressTracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearTracking
import welvavik.sdkdevkit.android.core.requestTimeoutMillis

/**
 * The first wrapper has depth 1, so five nested wrappers are followed and the sixth fails with
 * VastWrapperLimitError.
 */
private const val MAX_WRAPPER_DEPTH = 5
/**
 * Each wrapper request gets its own 5 s.
 */
private const val WRAPPER_TIMEOUT_MILLIS = 5000L
/** A media file of about this size downloads quickly on a mobile network and still looks good full screen. */
private const val TARGET_LINEAR_FILE_SIZE_MEGABYTES = 5.0

/**
 * Loads a VAST ad: parses the document, follows its wrappers (up to [MAX_WRAPPER_DEPTH], each wrapper's trackers
 * added to the inline ad's), downloads the best media file that can be had, and picks the best companion and icon.
 * Every failure hits the error trackers known so far, with its VAST error code.
 */
internal class VastAdLoaderImpl(
    private val vastParser: VastParser,
    internal val vastMediaRepository: VastMediaRepository,
    private val vastTracker: VastTracker,
    private val connectionStatusService: ConnectionStatusService,
    private val httpClient: HttpClient,
    internal val screenService: ScreenService,
) : VastAdLoader {

    /** What the wrappers above an ad add to it: their impression, error, linear and click trackers. */
    internal class AggregatedWrapperChainData(
        val impressions: List<String> = emptyList(),
        val errorUrls: List<String> = emptyList(),
        val tracking: List<Tracking> = emptyList(),
        val clickTracking: List<String> = emptyList(),
    )

    /**
     * depth is the number of wrappers followed so far, the top wrapper being 1.
     */
    internal class WrapperChainParams(val depth: Int, val aggregatedWrapperChainData: AggregatedWrapperChainData)

    /**
     * The last error hit during a load; reset at each invoke and reported only when no ad results.
     */
    private var error: VastError? = null

    override suspend fun invoke(adm: String): VastAdLoadResult = withContext(Dispatchers.IO) {
        error = null
        // Media older than the kept age is removed before new downloads.
        vastMediaRepository.tryCleanup()
        connectionStatusService.awaitConnection()
        val vast = vastParser(adm)
        // An unreadable document is a parse error; no error urls are known yet, so none are hit.
        val ad = if (vast == null) null.also { error = VastError.VastXmlParsingError }
        else VastAdLoaderImplInvokeRenderAdClosure2x1(this@VastAdLoaderImpl, vast).invoke(this)
        // Undefined when no ad came out but no step recorded an error.
        VastAdLoadResult(ad, if (ad == null) error ?: VastError.Undefined else null)
    }

    internal fun calculateTargetLinearFileSizeInMegabytes(): Double = TARGET_LINEAR_FILE_SIZE_MEGABYTES

    internal suspend fun tryLoadRenderAd(vast: Vast, params: WrapperChainParams?, targetLinearFileSizeInMegabytes: Double, screenData: ScreenData): Ad? {
        // No ads (or none the parser could read): the document's own error url and all wrappers'
        // ones get the no-ads error.
        if (vast.ads.isEmpty()) {
            val errorUrls = listOfNotNull(vast.errorUrl) + params?.aggregatedWrapperChainData?.errorUrls.orEmpty()
            sendVastError(errorUrls, VastError.VastWrapperNoAdsError)
            return null
        }
        // Ads are tried in the sorter's order; firstOrNull stops collecting at the first ad that
        // comes out.
        val ads = vast.ads.sortedWith(VastAdLoaderImplTryLoadRenderAdInlinedSortedByClosure<Ad>())
        return VastAdLoaderImplTryLoadRenderAdInlinedMapNotNullClosure(ads.asFlow(), this, params, targetLinearFileSizeInMegabytes, screenData)
            .firstOrNull()
    }

    internal suspend fun tryLoadRenderAd(wrapper: Wrapper, params: WrapperChainParams?, targetLinearFileSizeInMegabytes: Double, screenData: ScreenData): Ad? {
        // The top wrapper has nothing above it.
        val above = params?.aggregatedWrapperChainData ?: AggregatedWrapperChainData()
        val linears = wrapper.creatives.mapNotNull { (it.child as? CreativeChild.Linear)?.linear }
        // This wrapper's trackers are appended to those above it, so the inline ad ends up with
        // the whole chain's.
        val data = AggregatedWrapperChainData(
            above.impressions + wrapper.impressions.map { it.impressionUrl },
            above.errorUrls + wrapper.errorUrls,
            above.tracking + linears.flatMap { it.trackingList },
            above.clickTracking + linears.flatMap { it.videoClicks?.clickTrackingList.orEmpty() }.map { it.url },
        )
        // The limit check uses data that already includes this wrapper, so its own error urls are
        // hit too.
        val depth = (params?.depth ?: 0) + 1
        if (depth > MAX_WRAPPER_DEPTH) {
            sendVastError(data.errorUrls, VastError.VastWrapperLimitError)
            return null
        }
        val xml = try {
            val response = httpClient.get(wrapper.vastAdTagUri) { requestTimeoutMillis(WRAPPER_TIMEOUT_MILLIS) }
            if (response.status.isSuccess()) response.bodyAsText() else null
        } catch (e: HttpRequestTimeoutException) {
            sendVastError(data.errorUrls, VastError.VastWrapperTimeout)
            return null
        } catch (e: Exception) {
            null
        }
        if (xml == null) {
            sendVastError(data.errorUrls, VastError.VastWrapperError)
            return null
        }
        val vast = vastParser(xml)
        if (vast == null) {
            sendVastError(data.errorUrls, VastError.VastXmlParsingError)
            return null
        }
        // The fetched document is handled like the top one, carrying the chain's data one level
        // deeper.
        return tryLoadRenderAd(vast, WrapperChainParams(depth, data), targetLinearFileSizeInMegabytes, screenData)
    }

    internal suspend fun tryLoadRenderAd(inline: InLine, aggregated: AggregatedWrapperChainData?, targetLinearFileSizeInMegabytes: Double, screenData: ScreenData): Ad? {
        // The inline ad's error urls come first, then the wrappers'.
        val errorUrls = inline.errorUrls + aggregated?.errorUrls.orEmpty()
        // Only the first linear creative is used; an ad without one fails.
        val linear = inline.creatives.firstNotNullOfOrNull { (it.child as? CreativeChild.Linear)?.linear }
        if (linear == null) {
            sendVastError(errorUrls, VastError.VastLinearError)
            return null
        }
        // Only video/ types are candidates, ordered best first for the target size, the duration
        // and the screen size.
        val mediaFiles = linear.mediaFiles.filter { it.type.startsWith("video/") }
            .sortedWith(getMediaFileComparatorBestFirst(targetLinearFileSizeInMegabytes, linear.durationMillis, screenData.widthPx, screenData.heightPx))
        if (mediaFiles.isEmpty()) {
            sendVastError(errorUrls, VastError.VastLinearNotSupportedMediaError)
            return null
        }
        // Media files are tried best first until one is had; when none is, the ad fails.
        val (mediaFile, file) = VastAdLoaderImplTryPrepareRenderLinearInlinedMapNotNullClosure(mediaFiles.asFlow(), this, errorUrls)
            .firstOrNull() ?: return null
        // The inline ad's trackers come before the wrappers', so each event lists the ad's own
        // urls first.
        val trackings = linear.trackingList + aggregated?.tracking.orEmpty()
        fun urls(event: TrackingEvent) = trackings.filter { it.event == event }.map { it.url }
        val tracking = LinearTracking(
            linear.videoClicks?.clickTrackingList.orEmpty().map { it.url } + aggregated?.clickTracking.orEmpty(),
            urls(TrackingEvent.CreativeView), urls(TrackingEvent.Start), urls(TrackingEvent.FirstQuartile),
            urls(TrackingEvent.Midpoint), urls(TrackingEvent.ThirdQuartile), urls(TrackingEvent.Complete),
            urls(TrackingEvent.Mute), urls(TrackingEvent.UnMute), urls(TrackingEvent.Pause), urls(TrackingEvent.Resume),
            urls(TrackingEvent.Rewind), urls(TrackingEvent.Skip), urls(TrackingEvent.CloseLinear),
            trackings.filter { it.event == TrackingEvent.Progress }.map { LinearProgressTracking(it.url, it.offset) },
        )
        val renderLinear = Linear(
            Uri.fromFile(file).toString(), mediaFile.mediaFileUrl, linear.durationMillis, linear.skipOffset,
            linear.videoClicks?.clickThrough?.url, tracking, VastAdLoaderImplTryLoadRenderAdIconClosure(this)(linear.icons),
        )
        // Companions from every companion creative are pooled before the best is picked.
        val companions = inline.creatives.flatMap { (it.child as? CreativeChild.Companions)?.companions.orEmpty() }
        // Impressions list the inline ad's first, then the wrappers'.
        return Ad(
            renderLinear,
            VastAdLoaderImplTryLoadRenderAdClosure8(this, screenData)(companions),
            inline.impressions.map { it.impressionUrl } + aggregated?.impressions.orEmpty(),
            errorUrls,
        )
    }

    /** The companion that best fits the screen, with its best resource. */
    internal fun tryPrepareRenderCompanion(companions: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion>, screenData: ScreenData): Companion? =
        companions.filter { it.resources.isNotEmpty() }
            .sortedWith(getCompanionComparatorBestFirst(screenData.widthPx, screenData.heightPx))
            .firstOrNull()?.let { c ->
                Companion(
                    c.resources.sortedWith(VastResourceComparatorBestFirst).first(), c.widthPx, c.heightPx,
                    c.clicks?.clickTrackingList.orEmpty(), c.creativeViewTrackingList.map { it.url }, c.clicks?.clickThrough,
                )
            }

    /**
     * The best icon by the comparator; null when the linear has none.
     */
    internal fun tryPrepareRenderIcon(icons: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon>): Icon? =
        icons.sortedWith(IconComparatorBestFirst).firstOrNull()?.let { i ->
            Icon(i.resource, i.widthPx, i.heightPx, i.clicks?.clickThrough, i.clicks?.clickTrackingList.orEmpty(), i.viewTrackingUrlList)
        }

    /**
     * Records the error for the load result and hits the urls with its code.
     */
    internal fun sendVastError(urls: List<String>, error: VastError) {
        this.error = error
        vastTracker.track(urls, error)
    }
}
