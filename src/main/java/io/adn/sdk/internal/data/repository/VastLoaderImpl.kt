package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.data.dto.VastCreativeDto
import io.adn.sdk.internal.data.dto.VastDocumentDto
import io.adn.sdk.internal.data.dto.VastInLineDto
import io.adn.sdk.internal.data.dto.VastLinearDto
import io.adn.sdk.internal.data.dto.VastWrapperDto
import io.adn.sdk.internal.data.mapper.toVideoMetadata
import io.adn.sdk.internal.data.parser.VastParser
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.VastAdEntity
import io.adn.sdk.internal.domain.model.ad.VastCreative
import io.adn.sdk.internal.domain.model.ad.VastExtension
import io.adn.sdk.internal.domain.model.ad.VastLinearTracking
import io.adn.sdk.internal.domain.model.ad.VastOffset
import io.adn.sdk.internal.domain.model.ad.VastProgressTracking
import io.adn.sdk.internal.domain.repository.VastLoader

/**
 * Wrappers followed before giving up. The sixth one fails the load.
 */
private const val MAX_WRAPPER_DEPTH = 5
/**
 * The only media type accepted. MediaFiles of any other type are ignored.
 */
private const val SUPPORTED_MEDIA_TYPE = "video/mp4"

/**
 * Loads a VAST ad: follows wrappers (up to [MAX_WRAPPER_DEPTH]) to the inline ad, adds each
 * wrapper's impression, error, linear and extension trackers to it, and maps it to a [VastAdEntity].
 */
internal class VastLoaderImpl(
    private val vastParser: VastParser,
    private val remoteService: RemoteDataSource,
) : VastLoader {

    /**
     * Failures are VastExceptions that carry the error URLs of the document or wrapper where they
     * occurred.
     */
    override suspend fun invoke(adm: String): VastAdEntity {
        val wrappers = mutableListOf<VastWrapperDto>()
        var document = parse(adm, AdError.VastXmlParsingError)
        while (document.inLine == null) {
            // Neither inline nor wrapper means the <Ad> was missing or empty.
            val wrapper = document.wrapper ?: throw VastException(AdError.VastWrapperNoAdsError, document.errorUrls)
            wrappers += wrapper
            // The check runs after adding, so five wrappers pass and the sixth throws.
            if (wrappers.size > MAX_WRAPPER_DEPTH) throw VastException(AdError.VastWrapperLimitError, wrapper.errorUrls)
            val uri = wrapper.vastAdTagUri ?: throw VastException(AdError.VastWrapperError, wrapper.errorUrls)
            // A network failure keeps the wrapper's error URLs. A parse failure of the fetched XML
            // uses the same error but without URLs.
            val xml = runCatching { remoteService.loadAdContent(uri) }
                .getOrElse { throw VastException(AdError.VastWrapperXmlLoadError, wrapper.errorUrls) }
            document = parse(xml, AdError.VastWrapperXmlLoadError)
        }
        // inLine is non-null here, because the loop only exits once it is set.
        return prepareWrapperDataForInline(document.inLine!!, wrappers).toEntity()
    }

    private fun parse(xml: String, error: AdError): VastDocumentDto =
        runCatching { vastParser.parse(xml) }.getOrElse { throw VastException(error) }

    /** The inline ad with every wrapper's trackers added, its creatives in sequence order. */
    private fun prepareWrapperDataForInline(inLine: VastInLineDto, wrappers: List<VastWrapperDto>): VastInLineDto {
        // Wrapper linear trackers are added to every inline linear creative, not matched creative
        // by creative.
        val wrapperLinears = wrappers.flatMap { w -> w.creatives.mapNotNull { it.linear } }
        val creatives = inLine.creatives
            .sortedWith(VastLoaderImplPrepareWrapperDataForInlineLambdaInlinedSortedByClosure14x1())
            .map { creative ->
                val linear = creative.linear ?: return@map creative
                creative.copy(
                    linear = linear.copy(
                        clickTracking = linear.clickTracking + wrapperLinears.flatMap { it.clickTracking },
                        trackingEvents = linear.trackingEvents + wrapperLinears.flatMap { it.trackingEvents },
                    )
                )
            }
        // Inline entries come first, then the wrappers' entries, outermost wrapper first.
        return inLine.copy(
            impressions = inLine.impressions + wrappers.flatMap { it.impressions },
            errorUrls = inLine.errorUrls + wrappers.flatMap { it.errorUrls },
            creatives = creatives,
            extensions = inLine.extensions + wrappers.flatMap { it.extensions },
        )
    }

    private fun VastInLineDto.toEntity(): VastAdEntity {
        // Each creative can yield one linear and several companions. A linear without an MP4 file
        // fails the whole ad.
        val mapped = creatives.flatMap { it.toCreatives(errorUrls) }
        if (mapped.isEmpty()) throw VastException(AdError.NoCreativesError, errorUrls)
        // Extensions of the same type are merged into one, in first-seen order.
        val extensionNames = extensions.map { it.type }.distinct()
        return VastAdEntity(
            creatives = mapped,
            impressionTracking = impressions.map { it.url },
            errorTracking = errorUrls,
            extensions = extensionNames.map { name ->
                VastExtension(name, extensions.filter { it.type == name }.flatMap { e -> e.customEvents.map { it.url } })
            },
        )
    }

    private fun VastCreativeDto.toCreatives(errorUrls: List<String>): List<VastCreative> = buildList {
        linear?.let { add(it.toLinear(id, errorUrls)) }
        // A companion without its own id takes the creative's id. Only its creativeView trackers
        // are kept.
        companions.forEach { companion ->
            add(
                VastCreative.Companion(
                    id = companion.id ?: id,
                    resources = companion.resources,
                    type = companion.type,
                    clickThroughUrl = companion.clicks?.clickThrough,
                    clickTracking = companion.clicks?.clickTracking.orEmpty(),
                    creativeViewTracking = companion.creativeViewTrackingList
                        .filter { it.event == "creativeView" }.map { it.url },
                )
            )
        }
    }

    private fun VastLinearDto.toLinear(id: String?, errorUrls: List<String>): VastCreative.Linear {
        // The first MP4 in document order wins, whatever its size or bitrate.
        val mediaFile = mediaFiles.firstOrNull { it.type == SUPPORTED_MEDIA_TYPE }
            ?: throw VastException(AdError.VastLinearNotSupportedMediaError, errorUrls)
        // Event names must match exactly, including case ("unmute" feeds unMute). Progress
        // trackers without an offset are dropped.
        fun urls(event: String) = trackingEvents.filter { it.event == event }.map { it.url }
        return VastCreative.Linear(
            id = id,
            skipOffset = VastOffset.parse(skipOffset),
            mediaFileUrl = mediaFile.mediaFileUrl,
            deliveryMode = mediaFile.deliveryMode,
            clickThroughUrl = clickThrough,
            clickTracking = clickTracking,
            tracking = VastLinearTracking(
                creativeView = urls("creativeView"),
                start = urls("start"),
                firstQuartile = urls("firstQuartile"),
                midpoint = urls("midpoint"),
                thirdQuartile = urls("thirdQuartile"),
                complete = urls("complete"),
                mute = urls("mute"),
                unMute = urls("unmute"),
                pause = urls("pause"),
                resume = urls("resume"),
                rewind = urls("rewind"),
                skip = urls("skip"),
                closeLinear = urls("closeLinear"),
                progress = trackingEvents.filter { it.event == "progress" && it.offset != null }
                    .map { VastProgressTracking(it.offset!!, it.url) },
            ),
            icon = icon,
            videoMetadata = mediaFile.toVideoMetadata(),
        )
    }
}
