package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.AdChild
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.AdParameters
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.AdSystem
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CompanionClicks
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Creative
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeChild
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.HtmlResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.IFrameResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.IconClicks
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Impression
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.InLine
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Linear
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Pricing
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.StaticResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Tracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.TrackingEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Vast
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VideoClick
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VideoClicks
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Wrapper

/** Reads a VAST (2.0 to 4.x) document into the model; null when it is no well-formed VAST XML. */
internal class VastParser {

    operator fun invoke(xml: String): Vast? = try {
        val root = DocumentBuilderFactory.newInstance().apply {
            // DTDs and external entities are not needed for VAST documents
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        }.newDocumentBuilder()
            .parse(InputSource(StringReader(xml.trim()))).documentElement
        if (root.tagName != "VAST") null
        else Vast(root.children("Ad").mapNotNull(::ad), root.child("Error")?.text, root.attr("version"))
    } catch (e: Exception) {
        null
    }

    private fun ad(e: Element): Ad? {
        val child = e.child("InLine")?.let { AdChild.InLine(inline(it)) }
            ?: e.child("Wrapper")?.let { w -> w.child("VASTAdTagURI")?.let { AdChild.Wrapper(wrapper(w, it.text)) } }
            ?: return null
        return Ad(e.attr("id"), e.attr("sequence")?.toIntOrNull(), child)
    }

    private fun inline(e: Element) = InLine(
        adSystem(e), e.child("AdTitle")?.text, e.child("Description")?.text, e.child("Advertiser")?.text,
        e.child("Pricing")?.let { Pricing(it.attr("model"), it.attr("currency")) },
        impressions(e), e.texts("Error"), creatives(e)
    )

    private fun wrapper(e: Element, vastAdTagUri: String) =
        Wrapper(adSystem(e), vastAdTagUri, impressions(e), e.texts("Error"), creatives(e))

    private fun adSystem(e: Element) = e.child("AdSystem")?.let { AdSystem(it.text, it.attr("version")) }

    private fun impressions(e: Element) = e.children("Impression").map { Impression(it.attr("id"), it.text) }

    private fun creatives(e: Element) = e.path("Creatives", "Creative").mapNotNull { c ->
        val child = c.child("Linear")?.let { CreativeChild.Linear(linear(it)) }
            ?: c.child("CompanionAds")?.let { a -> CreativeChild.Companions(a.children("Companion").map(::companion)) }
            ?: return@mapNotNull null
        Creative(c.attr("id"), c.attr("sequence")?.toIntOrNull(), c.attr("adId"), c.attr("apiFramework"), child)
    }

    private fun linear(e: Element) = Linear(
        e.attr("skipoffset")?.let(::offset),
        adParameters(e),
        e.child("Duration")?.text?.let(::millis),
        e.path("MediaFiles", "MediaFile").map {
            MediaFile(
                it.text, it.attr("id"), it.attr("delivery") == "progressive", it.attr("type").orEmpty(),
                it.int("width"), it.int("height"), it.attr("codec"), it.int("bitrate"), it.int("minBitrate"),
                it.int("maxBitrate"), it.attr("scalable")?.toBoolean(), it.attr("apiFramework")
            )
        },
        trackings(e),
        e.child("VideoClicks")?.let { v ->
            VideoClicks(v.child("ClickThrough")?.let(::videoClick), v.children("ClickTracking").map(::videoClick), v.children("CustomClick").map(::videoClick))
        },
        e.path("Icons", "Icon").mapNotNull { i ->
            val resource = resources(i).firstOrNull() ?: return@mapNotNull null
            Icon(
                i.attr("program"), i.int("width"), i.int("height"), i.attr("apiFramework"), i.attr("offset")?.let(::offset),
                i.attr("duration")?.let(::millis),
                i.child("IconClicks")?.let { IconClicks(it.child("IconClickThrough")?.text, it.texts("IconClickTracking")) },
                i.texts("IconViewTracking"), resource
            )
        }
    )

    private fun companion(e: Element) = Companion(
        e.attr("id"), e.int("width"), e.int("height"), e.child("AltText")?.text, e.attr("apiFramework"),
        CompanionClicks(e.child("CompanionClickThrough")?.text, e.texts("CompanionClickTracking")),
        adParameters(e), trackings(e).filter { it.event == TrackingEvent.CreativeView }, resources(e)
    )

    private fun adParameters(e: Element) = e.child("AdParameters")?.let { AdParameters(it.text, it.attr("xmlEncoded")?.toBoolean()) }

    private fun trackings(e: Element) = e.path("TrackingEvents", "Tracking").mapNotNull { t ->
        TrackingEvent.entries.firstOrNull { it.name.equals(t.attr("event"), ignoreCase = true) }
            ?.let { Tracking(it, t.text, t.attr("offset")?.let(::offset)) }
    }

    private fun videoClick(e: Element) = VideoClick(e.attr("id"), e.text)

    private fun resources(e: Element): List<VastResource> =
        e.children("StaticResource").map {
            val type = if (it.attr("creativeType")?.contains("javascript") == true) CreativeType.JS else CreativeType.Image
            VastResource.Static(StaticResource(it.text, type))
        } + e.children("IFrameResource").map { VastResource.IFrame(IFrameResource(it.text)) } +
            e.children("HTMLResource").map { VastResource.Html(HtmlResource(it.text)) }

    /** "n%" or a time, HH:MM:SS(.mmm). */
    private fun offset(value: String): Offset? =
        if (value.endsWith("%")) value.dropLast(1).trim().toIntOrNull()?.let { Offset.Percents(it) }
        else millis(value)?.let { Offset.Time(it) }

    private fun millis(time: String): Long? {
        val parts = time.trim().split(":")
        if (parts.size != 3) return null
        val seconds = parts[2].toDoubleOrNull() ?: return null
        val h = parts[0].toLongOrNull() ?: return null
        val m = parts[1].toLongOrNull() ?: return null
        return (h * 3600 + m * 60) * 1000 + (seconds * 1000).toLong()
    }
}

private fun Element.children(name: String): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == name }

private fun Element.child(name: String): Element? = children(name).firstOrNull()

private fun Element.path(vararg names: String): List<Element> = names.fold(listOf(this)) { list, name -> list.flatMap { it.children(name) } }

private fun Element.texts(name: String): List<String> = children(name).map { it.text }.filter { it.isNotEmpty() }

private val Element.text: String get() = textContent.trim()

private fun Element.attr(name: String): String? = getAttribute(name).ifEmpty { null }

private fun Element.int(name: String): Int? = attr(name)?.toIntOrNull()
