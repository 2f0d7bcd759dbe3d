package io.adn.sdk.internal.data.parser

import io.adn.sdk.internal.data.dto.VastAdParametersDto
import io.adn.sdk.internal.data.dto.VastAdSystemDto
import io.adn.sdk.internal.data.dto.VastCompanionClicksDto
import io.adn.sdk.internal.data.dto.VastCompanionDto
import io.adn.sdk.internal.data.dto.VastCreativeDto
import io.adn.sdk.internal.data.dto.VastCustomEventDto
import io.adn.sdk.internal.data.dto.VastDocumentDto
import io.adn.sdk.internal.data.dto.VastExtensionDto
import io.adn.sdk.internal.data.dto.VastImpressionDto
import io.adn.sdk.internal.data.dto.VastInLineDto
import io.adn.sdk.internal.data.dto.VastLinearDto
import io.adn.sdk.internal.data.dto.VastMediaFileDto
import io.adn.sdk.internal.data.dto.VastPricingDto
import io.adn.sdk.internal.data.dto.VastWrapperDto
import io.adn.sdk.internal.domain.model.ad.IFrameDelivery
import io.adn.sdk.internal.domain.model.ad.VastIcon
import io.adn.sdk.internal.domain.model.ad.VastOffset
import io.adn.sdk.internal.domain.model.ad.VastResource
import io.adn.sdk.internal.domain.model.ad.VastTracking
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Reads a VAST 2–4 XML document (its first `<Ad>`) into DTOs.
 */
internal class VastParser {

    fun parse(xml: String): VastDocumentDto {
        val root = DocumentBuilderFactory.newInstance().apply {
            // DTDs and external entities are not needed for VAST documents
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        }.newDocumentBuilder()
            .parse(InputSource(StringReader(xml.trim()))).documentElement
        require(root.tagName == "VAST") { "Not a VAST document" }
        val ad = root.child("Ad")
        return VastDocumentDto(
            inLine = ad?.child("InLine")?.let(::parseInLine),
            wrapper = ad?.child("Wrapper")?.let(::parseWrapper),
            errorUrls = root.texts("Error"),
        )
    }

    private fun parseInLine(e: Element) = VastInLineDto(
        adSystem = e.child("AdSystem")?.let { VastAdSystemDto(it.text(), it.attr("version")) },
        adTitle = e.child("AdTitle")?.text(),
        description = e.child("Description")?.text(),
        advertiser = e.child("Advertiser")?.text(),
        pricing = e.child("Pricing")?.let { VastPricingDto(it.attr("model"), it.attr("currency"), it.text()) },
        impressions = parseImpressions(e),
        errorUrls = e.texts("Error"),
        creatives = parseCreatives(e),
        extensions = parseExtensions(e),
    )

    private fun parseWrapper(e: Element) = VastWrapperDto(
        vastAdTagUri = e.child("VASTAdTagURI")?.text(),
        impressions = parseImpressions(e),
        errorUrls = e.texts("Error"),
        creatives = parseCreatives(e),
        extensions = parseExtensions(e),
    )

    private fun parseImpressions(e: Element) =
        e.children("Impression").mapNotNull { i -> i.text().takeIf { it.isNotBlank() }?.let { VastImpressionDto(i.attr("id"), it) } }

    private fun parseCreatives(e: Element) = e.child("Creatives")?.children("Creative").orEmpty().map { c ->
        VastCreativeDto(
            id = c.attr("id"),
            sequence = c.attr("sequence")?.toIntOrNull(),
            linear = c.child("Linear")?.let(::parseLinear),
            companions = c.child("CompanionAds")?.children("Companion").orEmpty().map(::parseCompanion),
        )
    }

    private fun parseLinear(e: Element): VastLinearDto {
        val clicks = e.child("VideoClicks")
        return VastLinearDto(
            skipOffset = e.attr("skipoffset"),
            mediaFiles = e.child("MediaFiles")?.children("MediaFile").orEmpty().mapNotNull(::parseMediaFile),
            clickThrough = clicks?.child("ClickThrough")?.text(),
            clickTracking = clicks?.texts("ClickTracking").orEmpty(),
            trackingEvents = parseTrackingEvents(e),
            icon = e.child("Icons")?.child("Icon")?.let(::parseIcon),
        )
    }

    private fun parseMediaFile(e: Element): VastMediaFileDto? {
        val url = e.text().takeIf { it.isNotBlank() } ?: return null
        return VastMediaFileDto(
            mediaFileUrl = url,
            id = e.attr("id"),
            deliveryMode = e.attr("delivery"),
            type = e.attr("type").orEmpty(),
            widthPx = e.attr("width")?.toIntOrNull(),
            heightPx = e.attr("height")?.toIntOrNull(),
            codec = e.attr("codec"),
            bitrate = e.attr("bitrate")?.toIntOrNull(),
            minBitrate = e.attr("minBitrate")?.toIntOrNull(),
            maxBitrate = e.attr("maxBitrate")?.toIntOrNull(),
            isScalable = e.attr("scalable")?.toBooleanStrictOrNull(),
            apiFramework = e.attr("apiFramework"),
            fileSize = e.attr("fileSize")?.toLongOrNull(),
            firstChunkSize = e.attr("firstChunkSize")?.toLongOrNull(),
        )
    }

    private fun parseCompanion(e: Element): VastCompanionDto {
        val resources = buildList {
            e.children("StaticResource").forEach { add(VastResource.Image(it.text())) }
            e.children("IFrameResource").forEach {
                val delivery = if (it.attr("delivery") == "streaming") IFrameDelivery.STREAMING else IFrameDelivery.DOWNLOAD
                add(VastResource.IFrame(it.text(), delivery))
            }
            e.children("HTMLResource").forEach { add(VastResource.Html(it.text())) }
        }
        return VastCompanionDto(
            id = e.attr("id"),
            widthPx = e.attr("width")?.toIntOrNull(),
            heightPx = e.attr("height")?.toIntOrNull(),
            type = e.attr("adSlotID") ?: e.attr("type"),
            altText = e.child("AltText")?.text(),
            apiFramework = e.attr("apiFramework"),
            clicks = VastCompanionClicksDto(
                clickThrough = e.child("CompanionClickThrough")?.text(),
                clickTracking = e.texts("CompanionClickTracking"),
            ),
            adParameters = e.child("AdParameters")?.let { VastAdParametersDto(it.text(), it.attr("xmlEncoded") == "true") },
            creativeViewTrackingList = parseTrackingEvents(e),
            resources = resources,
        )
    }

    private fun parseIcon(e: Element) = VastIcon(
        program = e.attr("program"),
        imageUrl = e.child("StaticResource")?.text(),
        clickThroughUrl = e.child("IconClicks")?.child("IconClickThrough")?.text(),
        clickTracking = e.child("IconClicks")?.texts("IconClickTracking").orEmpty(),
        viewTracking = e.texts("IconViewTracking"),
    )

    private fun parseTrackingEvents(e: Element) = e.child("TrackingEvents")?.children("Tracking").orEmpty().mapNotNull { t ->
        val event = t.attr("event") ?: return@mapNotNull null
        t.text().takeIf { it.isNotBlank() }?.let { VastTracking(event, it, VastOffset.parse(t.attr("offset"))) }
    }

    private fun parseExtensions(e: Element) = e.child("Extensions")?.children("Extension").orEmpty().map { x ->
        VastExtensionDto(
            type = x.attr("type").orEmpty(),
            customEvents = x.child("CustomTracking")?.children("Tracking").orEmpty()
                .map { VastCustomEventDto(it.attr("event"), it.text()) },
        )
    }

    private fun Element.children(tag: String): List<Element> =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == tag }

    private fun Element.child(tag: String): Element? = children(tag).firstOrNull()

    private fun Element.texts(tag: String): List<String> = children(tag).map { it.text() }.filter { it.isNotBlank() }

    private fun Element.text(): String = textContent.trim()

    private fun Element.attr(name: String): String? = getAttribute(name).takeIf { it.isNotEmpty() }
}
