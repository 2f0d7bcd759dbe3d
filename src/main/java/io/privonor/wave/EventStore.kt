/*
 * Turns a VAST XML string into a VastContent on a background executor, following Wrapper ads by
 * fetching their VASTAdTagURI until an InLine ad is reached. parseAsync creates one VastState per
 * call. parseVastTree and resolveAd recurse through the wrapper documents, recording wrappers and
 * error URIs in that state, and return a VastTree that merges the InLine ad with every wrapper
 * seen. parseVast then picks portrait and landscape media and companions through the
 * MediaFileSelector and assembles the result. Creative and CreativeNode read XML nodes lazily
 * through VastXml lookups, and any VastFailure that ends a parse is reported with the error URI
 * set matching its code before the failure callback runs.
 */
package io.privonor.wave

import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.StringReader
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource

/**
 * Wrapper lists and error URIs live in the VastState created for each parseAsync call rather than
 * in fields, so separate parses do not share them.
 */
internal class EventStore(
    private val mediaPicker: MediaFileSelector,
    private val httpCall: HttpRequester,
    private val vastErrorReportingRepository: VastErrorReporter
) {

    fun parseAsync(
        adId: String,
        xml: String,
        onSuccess: (VastContent) -> Unit,
        onFailure: (VastFailure) -> Unit,
    ) {
        // All parsing, including the blocking wrapper downloads in resolveAd, runs inside this
        // block, and both callbacks are invoked from it rather than on the caller's thread.
        ioExecutor {
            // A fresh state is passed by reference through every recursive step, so reportError
            // sees the URIs gathered up to the point of failure.
            val state = VastState()
            try {
                onSuccess(parseVast(adId, xml, state))
            } catch (throwable: VastFailure) {
                // The failure is reported before onFailure runs, using whichever error URI set
                // reportError picks for its code.
                reportError(state, throwable)
                onFailure(throwable)
            }
        }
    }

    /**
     * Requires at least one playable video in the InLine ad; a missing media list throws
     * NoMediaFiles, while a zero duration or a concurrent companion is reported and logged but
     * does not stop the parse.
     */
    @Throws(VastFailure::class)
    private fun parseVast(adId: String, xml: String, state: VastState): VastContent {
        val tree = parseVastTree(adId, xml, state)
        val inLine = tree.inline

        if (inLine.videos.isEmpty()) throw VastFailure.NoMediaFiles

        // Duration stays null when the Linear has no Duration element, so only an explicit value
        // that TimeParser turns into 0 triggers the ZeroDuration report below.
        val duration = inLine.linearCreative?.duration?.let { TimeParser.parse(it) }
        if (duration == 0L) {
            val error = VastFailure.ZeroDuration
            reportError(state, error)
            AnalyticsLogger.log(AnalyticsLogger.LogCategory.VASTProcessing, error.message ?: "", error)
        }

        val mediaPairs = inLine.videos
        // The selector splits the candidates into a portrait and a landscape pick; a pick that is
        // absent or not a Video leaves that orientation's media null.
        val selectedMedia = mediaPicker.selectOrientationValue(mediaPairs)
        val orientationMedia = OrientationAwareValue(
            (selectedMedia.portrait as? CreativeNode.Linear.InLineLinear.Video)?.let { buildMedia(it, adId) },
            (selectedMedia.landscape as? CreativeNode.Linear.InLineLinear.Video)?.let { buildMedia(it, adId) }
        )

        // Companions rendered concurrently with the video are not supported
        val companionPairs = mediaPicker.selectOrientationValue(tree.companions)
        // Landscape is evaluated before portrait, and each concurrent pick reports
        // ConcurrentCompanion separately, so two concurrent picks give two reports and two null
        // slots.
        val landscapeCompanion = (companionPairs.landscape as? CreativeNode.CompanionAd)?.let { companion ->
            if (companion.renderingMode != CreativeNode.CompanionAd.RenderingMode.CONCURRENT) {
                // Tracking-only companions from all wrappers are merged into the chosen
                // companion's click and event trackers.
                buildCompanion(companion, adId, tree.trackingCompanions)
            } else {
                val error = VastFailure.ConcurrentCompanion
                reportError(state, error)
                AnalyticsLogger.log(AnalyticsLogger.LogCategory.VASTProcessing, error.message ?: "", error)
                null
            }
        }
        val portraitCompanion = (companionPairs.portrait as? CreativeNode.CompanionAd)?.let { companion ->
            if (companion.renderingMode != CreativeNode.CompanionAd.RenderingMode.CONCURRENT) {
                buildCompanion(companion, adId, tree.trackingCompanions)
            } else {
                val error = VastFailure.ConcurrentCompanion
                reportError(state, error)
                AnalyticsLogger.log(AnalyticsLogger.LogCategory.VASTProcessing, error.message ?: "", error)
                null
            }
        }
        val orientationCompanion = OrientationAwareValue(portraitCompanion, landscapeCompanion)

        // Tracking events, click trackings, impressions, verifications and universal ad IDs
        // combine the InLine ad with every wrapper, while click-through and ad system come from
        // the InLine ad only; error URIs are the set accumulated in state across all documents.
        return VastContent(
            addTrackingEvents(VastContent.EventTracking.EventTrackingBuilder(), tree.trackingEvents).build(),
            orientationMedia,
            tree.impressions,
            VastContent.VideoClicks(tree.inline.clickThrough, tree.clickTrackings),
            orientationCompanion,
            state.errorUris,
            tree.verifications.map { buildVerification(it) },
            tree.adSystem,
            tree.universalAdIds.map { buildUniversalAdId(it) }
        )
    }

    /**
     * Parses one VAST document and resolves its chosen ad; depth is 0 for the caller's XML and
     * grows by one for each fetched wrapper target.
     */
    @Throws(VastFailure::class)
    private fun parseVastTree(adId: String, xml: String, state: VastState, depth: Int = 0): VastTree {
        // With VAST_MAX_WRAPPER_DEPTH at 5, up to five fetched documents are parsed, and a sixth
        // body fails with WrapperLimitReached before it is read.
        if (depth > VAST_MAX_WRAPPER_DEPTH) throw VastFailure.WrapperLimitReached
        val document = parseDocument(xml)

        val rootErrors = mutableSetOf<String>()
        VastXml.findAll(document, "VAST/Error").forEach { node ->
            VastXml.text(node)?.let { rootErrors.add(it) }
        }
        // Root-level Error URIs are replaced, not merged, at each depth, so after a wrapper chain
        // this holds only those of the deepest document parsed so far.
        state.rootErrorUris = rootErrors
        // An empty ad list inside a fetched document is reported as NoAdAfterWrapper, while one in
        // the caller's own XML is NoAds.
        val ads =
            VastXml.findAll(document, "VAST/Ad")
                .takeIf { it.isNotEmpty() }
                ?: if (depth > 0) throw VastFailure.NoAdAfterWrapper
                else throw VastFailure.NoAds
        // Hier bekommen wir all inLineErrors und wrapperErrors
        val inLineAndWrapperErrors = ads.flatMap {
            collectErrors(it, "InLine/Error") + collectErrors(it, "Wrapper/Error")
        }.toSet()

        // Error URIs of every Ad are added before the standalone and ad type filters, so if either
        // filter throws, the report covers the error URIs of all ads in this document.
        state.errorUris.addAll(inLineAndWrapperErrors)

        // Ads that belong to a pod carry a "sequence" attribute
        val standaloneAds = ads
            .filter { VastXml.attr(it, "sequence") == null }
            .takeIf { it.isNotEmpty() }
            ?: throw VastFailure.NoStandaloneAd

        // Audio and hybrid ads are skipped
        val firstStream = standaloneAds
            .filter { Creative.AdType.parse(VastXml.attr(it, "adType").orEmpty()) !in setOf(Creative.AdType.AUDIO, Creative.AdType.HYBRID) }
            .takeIf { it.isNotEmpty() }?.first()
            ?: throw VastFailure.UnsupportedAdType

        // Only the error URIs of the chosen ad are kept
        val firstAdInlineAndWrapperErrors = (collectErrors(firstStream, "InLine/Error") + collectErrors(firstStream, "Wrapper/Error")).toSet()
        // Example: ad A lists e1 and e2, ad B lists e2 and e3, and A is chosen; the union is
        // {e1,e2,e3}, A's set is {e1,e2}, so only e3 is removed and the shared e2 stays. A URI
        // kept from an earlier document is removed as well if it appears only among the other ads
        // here.
        val matchedFirstErr = inLineAndWrapperErrors - firstAdInlineAndWrapperErrors
        state.errorUris.removeAll(matchedFirstErr)

        // The first video ad decides the path; later ads in the same document are ignored.
        return resolveAd(adId, firstStream, state, depth)
    }

    @Throws(VastFailure::class)
    private fun resolveAd(adId: String, node: Node, state: VastState, depth: Int): VastTree {
        // InLine is checked first, so an Ad containing both InLine and Wrapper is treated as
        // InLine and nothing is fetched.
        VastXml.find(node, "InLine")?.let { inLineNode ->
            val creative = Creative.InLine(inLineNode)
            if (creative.linearCreative == null) throw VastFailure.MissingLinear
            // The tree shares the state's wrapper list rather than a snapshot; it holds every
            // wrapper passed on the way here.
            return VastTree(state.wrappers, creative)
        }
        VastXml.find(node, "Wrapper")?.let { wrapperNode ->
            state.wrappers.add(0, Creative.Wrapper(wrapperNode))
            val adTag = VastXml.childText(wrapperNode, "VASTAdTagURI")
                ?: throw VastFailure.WrapperFetchFailed(null)
            AnalyticsLogger.debug(
                AnalyticsLogger.LogCategory.VASTProcessing,
                "Downloading wrapped vast",
                LogParam.AdId to adId,
                LogParam.Url to adTag
            )
            // A downloaded body recurses one level deeper with the same state; a failed download
            // becomes WrapperFetchFailed carrying the original error, which propagates out through
            // every enclosing level.
            return httpCall.fetchBody(adTag).fold(
                onSuccess = {
                    AnalyticsLogger.debug(
                        AnalyticsLogger.LogCategory.VASTProcessing,
                        "Successfully Downloaded wrapped vast",
                        LogParam.AdId to adId,
                        LogParam.Url to adTag
                    )
                    parseVastTree(adId, it, state, depth + 1)
                },
                onFailure = {
                    throw VastFailure.WrapperFetchFailed(it)
                }
            )
        }
        // An Ad with neither InLine nor Wrapper is NoAdAfterWrapper inside a fetched document and
        // MissingAdElement in the caller's XML.
        if (depth > 0) throw VastFailure.NoAdAfterWrapper
        else throw VastFailure.MissingAdElement
    }

    /**
     * Sends the report on the CPU executor, so the failure callback does not wait for it.
     */
    private fun reportError(state: VastState, failure: VastFailure) {
        val code: VastErrorCode = failure.code()
        // Schema validation and no-ad-after-wrapper codes use the root VAST Error URIs of the last
        // parsed document, which are still null if no document has been parsed yet; every other
        // code uses the collected InLine and Wrapper error URIs.
        val errorSet: Set<String>? = when (code) {
            VastErrorCode.SCHEMA_VALIDATION_ERROR, VastErrorCode.NO_AD_RESPONSE_AFTER_WRAPPER -> {
                state.rootErrorUris
            }

            else -> {
                state.errorUris
            }
        }
        cpuExecutor {
            vastErrorReportingRepository.report(code, errorSet)
        }
    }

    /**
     * Builds the companion to display; overlays are the tracking-only companions from wrappers,
     * whose click trackings are added before the companion's own and whose tracking events are
     * added after its own.
     */
    private fun buildCompanion(
        payload: CreativeNode.CompanionAd,
        adId: String,
        overlays: List<CreativeNode.CompanionAd>
    ): VastContent.Companion? {
        val builder = VastContent.Companion.CompanionBuilder(adId)
        // The resource type with the lowest priority value wins
        val bestPicture = payload.resources.minByOrNull {
            it.type.priority
        }
        if (bestPicture != null) builder.withContent(bestPicture.type.companionType, bestPicture.value)
        overlays.forEach { builder.withClickTrackings(it.clickTrackings) }
        val result = builder.withClickThrough(payload.clickThrough).withClickTrackings(payload.clickTrackings)
        // addTrackingEvents returns the builder it was given, so the overlays' events below are
        // appended to this same builder.
        val trackingUris = addTrackingEvents(VastContent.EventTracking.EventTrackingBuilder(), payload.trackingEvents)
        overlays.forEach { overlay -> addTrackingEvents(trackingUris, overlay.trackingEvents) }
        return result.withEventTracking(trackingUris.build()).build()
    }

    private fun buildMedia(video: CreativeNode.Linear.InLineLinear.Video, adId: String): VastContent.Media {
        return VastContent.Media(
            video.id,
            adId,
            video.type,
            video.url
        )
    }

    /**
     * Tracking nodes lacking an event attribute or text are skipped; each remaining pair goes to
     * addTrackerOr, and the same builder is returned for chaining.
     */
    private fun addTrackingEvents(builder: VastContent.EventTracking.EventTrackingBuilder, list: List<Node>): VastContent.EventTracking.EventTrackingBuilder {
        list.forEach { node ->
            val event = VastXml.attr(node, "event")
            if (event != null) {
                VastXml.text(node)?.let { url ->
                    builder.addTrackerOr(event, url)
                }
            }
        }
        return builder
    }

    private fun buildVerification(verification: Creative.Verification): VastContent.Verification =
        VastContent.Verification(
            verification.vendor,
            verification.javascriptResource,
            verification.verificationParameters,
        )

    private fun buildUniversalAdId(universalAdId: Creative.UniversalAdId): VastContent.UniversalAdId =
        VastContent.UniversalAdId(universalAdId.idRegistry, universalAdId.value)

    /**
     * Returns the text of every node on the path, dropping missing and blank values; the root
     * Error collection in parseVastTree does not drop blank ones.
     */
    private fun collectErrors(node: Node, path: String) : List<String> {
        return VastXml.findAll(node, path).mapNotNull { error ->
            VastXml.text(error)?.takeIf { it.isNotBlank() }
        }
    }

    @Throws(VastFailure::class)
    private fun parseDocument(xml: String): Document {
        // Trimming first lets content with whitespace before the XML declaration parse; normalize
        // then merges adjacent text nodes and drops empty ones. Any exception, including one for a
        // rejected DOCTYPE, becomes XmlParsing.
        try {
            return documentBuilderLazy.parse(
                InputSource(StringReader(xml.trimIndent().trim()))
            ).also { it.documentElement.normalize() }
        } catch (t: Exception) {
            throw VastFailure.XmlParsing(t)
        }
    }

    /**
     * Created once per EventStore on first use. If the parser does not support the
     * disallow-doctype-decl feature, runCatching swallows that error and the builder is made
     * without it; where it is supported, any document with a DOCTYPE fails to parse.
     */
    private val documentBuilderLazy: DocumentBuilder by lazy {
        DocumentBuilderFactory.newInstance().apply {
            // DTDs and external entities are not needed for VAST documents
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        }.newDocumentBuilder()
    }

    /**
     * Wraps an Ad's InLine or Wrapper element; every property is computed lazily from the node and
     * cached, so each lookup runs at most once per instance.
     */
    private sealed class Creative(val node: Node) {

        protected val linear: Node? by lazy {
            // Only the first Linear across all Creative elements is used; other linear creatives
            // are ignored.
            VastXml.findAll(node, "Creatives/Creative/Linear").firstOrNull()
        }

        protected val companions: List<CreativeNode.CompanionAd> by lazy {
            VastXml.findAll(node, "Creatives/Creative/CompanionAds/Companion").map { CreativeNode.CompanionAd(it) }
        }

        /**
         * Companions with at least one resource; the rest count as tracking-only and are reached
         * through Wrapper.trackingCompanions.
         */
        val servingCompanions: List<CreativeNode.CompanionAd> by lazy {
            companions.filter { it.usage == CreativeNode.CompanionAd.Usage.SERVING }
        }

        /**
         * Empty when the ad has no Linear, so VastTree can concatenate without null checks.
         */
        val trackingEvents: List<Node> by lazy {
            linearCreative?.trackingEvents ?: emptyList()
        }

        val clickTrackings: Set<String> by lazy {
            linearCreative?.clickTrackings ?: emptySet()
        }

        val impressions: Set<String> by lazy {
            VastXml.texts(node, "Impression").toSet()
        }

        val verifications: List<Verification> by lazy {
            VastXml.findAll(node, "Extensions/Extension/AdVerifications/Verification").map { Verification(it) }
        }

        val universalAdIds: List<UniversalAdId> by lazy {
            // A UniversalAdId element is kept only when it has both an idRegistry attribute and
            // text.
            VastXml.findAll(node, "Creatives/Creative/UniversalAdId").mapNotNull { idNode ->
                val idRegistry = VastXml.attr(idNode, "idRegistry")
                val value = VastXml.text(idNode)
                if (idRegistry != null && value != null) UniversalAdId(idRegistry, value) else null
            }
        }

        abstract val linearCreative: CreativeNode.Linear?

        enum class AdType {
            AUDIO,
            HYBRID,
            VIDEO;

            // Matching is exact and case-sensitive, so a value such as Audio, or an empty
            // attribute, maps to VIDEO and passes the ad type filter in parseVastTree.
            companion object {
                // Unknown or missing ad types are treated as video
                fun parse(attr: String): AdType = when (attr) {
                    "video" -> VIDEO
                    "audio" -> AUDIO
                    "hybrid" -> HYBRID
                    else -> VIDEO
                }
            }
        }

        class InLine(node: Node) : Creative(node) {

            /**
             * Null when the InLine ad has no Linear; resolveAd rejects that case with
             * MissingLinear, so a returned VastTree always has one.
             */
            override val linearCreative: CreativeNode.Linear.InLineLinear? by lazy {
                linear?.let { CreativeNode.Linear.InLineLinear(it) }
            }

            val clickThrough: String? by lazy {
                linearCreative?.clickThrough
            }

            /**
             * Empty when no media file passes the filter in InLineLinear, which parseVast turns
             * into NoMediaFiles.
             */
            val videos: List<CreativeNode.Linear.InLineLinear.Video> by lazy {
                linearCreative?.videos ?: emptyList()
            }

            val adSystem: String? by lazy {
                VastXml.childText(node, "AdSystem")
            }
        }

        data class UniversalAdId(val idRegistry: String, val value: String)

        data class Verification(
            val vendor: String?,
            val javascriptResource: String?,
            val verificationParameters: String?
        ) {
            /**
             * Vendor comes from an attribute, the script and parameters from child elements; any
             * of them may be null.
             */
            constructor(node: Node) : this(
                VastXml.attr(node, "vendor"),
                VastXml.childText(node, "JavaScriptResource"),
                VastXml.childText(node, "VerificationParameters")
            )
        }

        /**
         * Wrapper creatives add tracking, clicks, impressions, verifications and IDs to VastTree
         * and may supply fallback companions, but never media.
         */
        class Wrapper(node: Node) : Creative(node) {

            override val linearCreative: CreativeNode.Linear.WrapperLinear? by lazy {
                linear?.let { CreativeNode.Linear.WrapperLinear(it) }
            }

            /**
             * Resource-less companions; their click and event trackers are merged into whichever
             * companion buildCompanion renders.
             */
            val trackingCompanions: List<CreativeNode.CompanionAd> by lazy {
                companions.filter { it.usage == CreativeNode.CompanionAd.Usage.TRACKING }
            }
        }
    }

    /**
     * Lazily parsed views of a Companion or Linear element; the size helpers read integer
     * attributes with 0 as the default.
     */
    private sealed class CreativeNode(protected val node: Node) {

        /**
         * Returns asset dimensions only when both are positive. Example: assetWidth 300 with
         * assetHeight missing yields null, so the companion falls back to width and height.
         */
        protected fun Node.assetSize(): Dimensions? {
            val width = VastXml.intAttr(this, "assetWidth", 0)
            val height = VastXml.intAttr(this, "assetHeight", 0)
            if (width > 0 && height > 0) {
                return Dimensions(width, height)
            }
            return null
        }

        val trackingEvents: List<Node> by lazy {
            VastXml.findAll(node, "TrackingEvents/Tracking")
        }

        /**
         * Unlike assetSize, this never returns null; a missing width or height becomes 0.
         */
        protected fun Node.declaredSize(): Dimensions =
            Dimensions(VastXml.intAttr(this, "width", 0), VastXml.intAttr(this, "height", 0))

        class CompanionAd(node: Node) : CreativeNode(node), Sized {

            override val size: Dimensions by lazy {
                node.assetSize() ?: node.declaredSize()
            }

            val clickTrackings: List<String> by lazy {
                VastXml.texts(node, "CompanionClickTracking")
            }

            val clickThrough: String? by lazy {
                VastXml.childText(node, "CompanionClickThrough")
            }

            // Only direct children are scanned; each one whose node name exactly matches a
            // resource tag and has text becomes a Resource, in document order.
            val resources: List<Resource> by lazy {
                val children = node.childNodes
                (0 until children.length).mapNotNull { Resource.parse(children.item(it)) }
            }

            // Missing or unknown renderingMode values read as DEFAULT; only the exact string
            // concurrent makes parseVast drop the companion.
            val renderingMode: RenderingMode by lazy {
                RenderingMode.parse(node)
            }

            // A companion without any resource only carries tracking data
            val usage: Usage by lazy {
                if (resources.isEmpty()) Usage.TRACKING else Usage.SERVING
            }

            // Lower priority numbers win in buildCompanion; tagName is compared with element names
            // in Resource.parse.
            enum class ResourceType(
                val priority: Int,
                val tagName: String,
                val companionType: VastContent.Companion.CompanionType
            ) {
                HTML_RESOURCE(1, "HTMLResource", VastContent.Companion.CompanionType.HTML),
                STATIC_RESOURCE(2, "StaticResource", VastContent.Companion.CompanionType.STATIC),
                IFRAME_RESOURCE(3, "IFrameResource", VastContent.Companion.CompanionType.IFRAME)
            }

            enum class RenderingMode {
                END_CARD,
                CONCURRENT,
                DEFAULT;

                companion object {
                    fun parse(node: Node): RenderingMode = when (VastXml.attr(node, "renderingMode")) {
                        "end-card" -> END_CARD
                        "default" -> DEFAULT
                        "concurrent" -> CONCURRENT
                        else -> DEFAULT
                    }
                }
            }

            enum class Usage {
                TRACKING,
                SERVING
            }

            data class Resource(val value: String, val type: ResourceType) {

                companion object {
                    /**
                     * Returns null for text nodes, for any element that is not a known resource
                     * tag, and for a known tag whose text is missing.
                     */
                    fun parse(node: Node): Resource? {
                        val type = ResourceType.entries.firstOrNull { it.tagName == node.nodeName }
                        if (type != null) {
                            val value = VastXml.text(node)
                            if (value != null) {
                                return Resource(value, type)
                            }
                        }
                        return null
                    }
                }
            }
        }

        sealed class Linear(node: Node) : CreativeNode(node) {

            /**
             * First VideoClicks element of the Linear; click trackings and, for InLine, the
             * click-through are read from it.
             */
            protected val videoClicks: Node? by lazy {
                VastXml.find(node, "VideoClicks")
            }

            /**
             * Set semantics drop duplicate ClickTracking URIs; empty when there is no VideoClicks.
             */
            val clickTrackings: Set<String> by lazy {
                videoClicks?.let { VastXml.texts(it, "ClickTracking") }?.toSet() ?: emptySet()
            }

            class InLineLinear(node: Node) : Linear(node) {

                /**
                 * Raw duration text; parseVast converts it with TimeParser, and each Video copies
                 * it unchanged.
                 */
                val duration: String? by lazy {
                    VastXml.childText(node, "Duration")
                }

                val clickThrough: String? by lazy {
                    videoClicks?.let { VastXml.childText(it, "ClickThrough") }
                }

                val mediaFileNodes: List<Node> by lazy {
                    VastXml.findAll(node, "MediaFiles/MediaFile")
                }

                // Only media files with a supported video MIME type are kept
                val videos: List<Video> by lazy {
                    mediaFileNodes.mapNotNull { mediaFile ->
                        val url = VastXml.text(mediaFile) ?: return@mapNotNull null
                        // The whole type must match: the video/ prefix is case-sensitive because
                        // (?i) only applies after it, while the subtype ending is not. Example:
                        // video/mp4, video/x-matroska and video/MP4 pass, but Video/mp4 and
                        // video/mp4 with a codecs parameter do not.
                        val type = VastXml.attr(mediaFile, "type")
                            ?.takeIf { Regex("video/.*(?i)(mp4|3gpp|mp2t|webm|matroska)").matches(it) }
                            ?: return@mapNotNull null
                        // Video size uses only width and height, not asset dimensions, defaulting
                        // to 0.
                        val size = mediaFile.declaredSize()
                        val id = VastXml.attr(mediaFile, "id")
                        Video(id, type, duration, url, size)
                    }
                }

                data class Video(
                    val id: String?,
                    val type: String,
                    val duration: String?,
                    val url: String,
                    override val size: Dimensions
                ) : Sized
            }

            class WrapperLinear(node: Node) : Linear(node)
        }
    }

    /**
     * Common size property of companions and videos.
     */
    interface Sized {
        val size: Dimensions
    }

    /**
     * Mutable state shared by all wrapper levels of one parseAsync call.
     */
    private class VastState {
        /**
         * Null until the first document's root errors are read, then replaced by each deeper
         * document's.
         */
        var rootErrorUris: Set<String>? = null
        /**
         * Ordered innermost first because resolveAd inserts at the front.
         */
        val wrappers: MutableList<Creative.Wrapper> = ArrayList()
        /**
         * Insertion-ordered, so the reported URIs keep parse order, outer documents first.
         */
        val errorUris: MutableSet<String> = LinkedHashSet()
    }

    /**
     * Final view of an ad: one InLine plus the wrappers that led to it; list properties put InLine
     * values first, then wrappers from innermost to outermost.
     */
    private data class VastTree(val wrappers: List<Creative.Wrapper>, val inline: Creative.InLine) {

        // Falls back to the first wrapper that serves companions
        val companions: List<CreativeNode.CompanionAd> by lazy {
            val list = inline.servingCompanions
            if (list.isEmpty()) {
                // Example: no serving companion on the InLine ad, none on the inner wrapper and
                // two on the outer one gives the outer wrapper's two; lists from several wrappers
                // are never merged.
                wrappers.firstOrNull { it.servingCompanions.isNotEmpty() }?.servingCompanions ?: emptyList()
            } else {
                list
            }
        }

        /**
         * Collected from every wrapper; resource-less companions on the InLine ad are not
         * included.
         */
        val trackingCompanions: List<CreativeNode.CompanionAd> by lazy {
            wrappers.flatMap { it.trackingCompanions }
        }

        val trackingEvents: List<Node> by lazy {
            inline.trackingEvents + wrappers.flatMap { it.trackingEvents }
        }

        /**
         * Set union drops URIs repeated across levels, while trackingEvents and verifications keep
         * duplicates because they are lists.
         */
        val clickTrackings: Set<String> by lazy {
            inline.clickTrackings + wrappers.flatMap { it.clickTrackings }
        }

        val impressions: Set<String> by lazy {
            inline.impressions + wrappers.flatMap { it.impressions }
        }

        val verifications: List<Creative.Verification> by lazy {
            inline.verifications + wrappers.flatMap { it.verifications }
        }

        /**
         * Taken from the InLine ad only; wrapper AdSystem values are not consulted.
         */
        val adSystem: String? by lazy {
            inline.adSystem
        }

        val universalAdIds: List<Creative.UniversalAdId> by lazy {
            inline.universalAdIds + wrappers.flatMap { it.universalAdIds }
        }
    }

    companion object {
        /**
         * Compared with depth using greater-than, so depth 5 is still parsed.
         */
        private const val VAST_MAX_WRAPPER_DEPTH = 5
    }
}
