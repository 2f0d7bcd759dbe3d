/*
 * Builds diagnostic analytics events for ad, scene, OMID, privacy, init and tracker steps. Each
 * subclass fixes an event type and seeds a shared tag map in its init block or its own update
 * methods. Callers then pass ad cache data to updateData, may add a thermal state, and call one of
 * the build methods. buildStart records a start time, so a later buildSuccess or buildFailure on
 * the same instance can add a duration computed by durationSecond; without buildStart that tag is
 * null. Each built event gets its own copy of the tag map, so later updates don't change events
 * already built.
 */
package io.adn.sdk.internal.domain.model.analytics

import io.adn.sdk.internal.common.utils.durationSecond
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.error.AdJsonParseException
import io.adn.sdk.internal.domain.model.ad.DismissOrigin
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.model.ad.creativeAnalyticsType
import io.adn.sdk.internal.domain.model.ad.deliveryAnalyticsMode
import io.adn.sdk.internal.domain.model.ad.isAssetCached
import io.adn.sdk.internal.domain.model.config.TcfMode
import io.adn.sdk.internal.domain.model.privacy.PrivacyInfo
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.publisher.AdnClickElement

@Suppress("TooManyFunctions")
internal sealed class DiagnosticEventBuilder(private val eventType: DiagnosticEventType) {
    /**
     * Bid and campaign ids are overwritten only when the cache has bidExtra; otherwise they keep
     * earlier values or stay null.
     */
    private var bidId: String? = null
    private var campaignId: String? = null
    private var sdkInitDate: String? = null
    private var sdkSessionId: String? = null
    private var extraInitDebug: String? = null
    /**
     * Epoch milliseconds set by buildStart; null means duration tags are null. NativeAdShow clears
     * it on reset.
     */
    protected var startTime: Long? = null
    protected var adPlacement: String? = null

    /**
     * Subclasses fill this map with the companion constants or literal keys; a null value still
     * creates the key, so it appears in the event.
     */
    protected val tags: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Within this class only NativeAdShow.resetState writes this, setting it back to None; callers
     * read and set it otherwise.
     */
    var reportState: DiagnosticReportState = DiagnosticReportState.None

    /**
     * Unlike the bid fields, init date, session id, debug string and placement are overwritten on
     * every call, even with null, and show_started and scene_expected_count are rewritten too.
     */
    fun updateData(diagnosticAdCache: DiagnosticAdCache) {
        diagnosticAdCache.bidExtra?.let {
            bidId = it.bidId
            campaignId = it.campaignId
        }

        sdkInitDate = diagnosticAdCache.initStartDate
        sdkSessionId = diagnosticAdCache.sessionId
        extraInitDebug = diagnosticAdCache.extraInitDebug
        adPlacement = diagnosticAdCache.adPlacement?.value

        tags["show_started"] = diagnosticAdCache.showStartDate
        tags["scene_expected_count"] = diagnosticAdCache.expectedSceneCount
    }

    /**
     * A null state is skipped, so an earlier thermal_state tag stays in place.
     */
    fun enrichWithThermalState(thermalState: Int?) {
        thermalState?.let { tags["thermal_state"] = it }
    }

    /**
     * Uses the bare type value as the name, for example ad_request, with no suffix and no duration
     * tag.
     */
    fun build(): DiagnosticEvent {
        return build(eventType.value, tags.toMap())
    }

    /**
     * Calling this again restarts the timer, so durations measure from the latest start event.
     */
    fun buildStart(): DiagnosticEvent {
        startTime = System.currentTimeMillis()
        return build(name(eventType, "start"), tags.toMap())
    }

    fun buildSuccess(): DiagnosticEvent {
        val eventTags = buildMap {
            putAll(tags)
            put("duration", duration())
        }
        return build(name(eventType, "success"), eventTags)
    }

    /**
     * Tags are copied first, so error_name here replaces any error_name set by a subclass.
     * debug_data is added only for JSON parse exceptions, and duration is written last.
     */
    fun buildFailure(adException: AdException): DiagnosticEvent {
        val errorTags = buildMap {
            putAll(tags)
            put("error_name", adException.error.toDiagnosticError())
            put("error_description", adException.message)
            if (adException is AdJsonParseException) {
                put("debug_data", adException.payload)
            }
            put("duration", duration())
        }
        return build(name(eventType, "failure"), errorTags)
    }

    /**
     * Stamps the identity fields from updateData onto every event; the tag map passed in is
     * already a copy.
     */
    private fun build(name: String, tags: Map<String, Any?>): DiagnosticEvent {
        return DiagnosticEvent(
            name = name,
            sdkSessionId = sdkSessionId,
            sdkInitDate = sdkInitDate,
            extraInitDebug = extraInitDebug,
            adPlacement = adPlacement,
            bidId = bidId,
            campaignId = campaignId,
            tags = tags
        )
    }

    /**
     * Joins type value and suffix with an underscore: AdShow plus failure gives ad_show_failure.
     */
    private fun name(eventType: DiagnosticEventType, suffix: String): String {
        return "${eventType.value}_$suffix"
    }

    private fun duration(): Double? = startTime?.durationSecond()
    /**
     * Scene tags use the scene's own index and id; the analytics type and delivery mode come from
     * extension functions.
     */
    internal fun diagnosticInfo(scene: FullscreenAdScene) = mapOf(
        "scene_index" to scene.index,
        ID to scene.id,
        SCENE_TYPE to scene.creativeAnalyticsType(),
        DELIVERY_MODE to scene.deliveryAnalyticsMode()
    )

    internal fun diagnosticInfo(ad: NativeAdEntity) = diagnosticInfo(ad.mainMedia)
    /**
     * Native ads have one main media, so scene_index is always 0; a null asset leaves the other
     * values null but keeps their keys.
     */
    internal fun diagnosticInfo(asset: NativeAdAsset.Media?) = mapOf(
        "scene_index" to 0,
        ID to asset?.id,
        SCENE_TYPE to asset?.creativeAnalyticsType(),
        DELIVERY_MODE to asset?.deliveryAnalyticsMode(),
        IS_CACHED_PROP to asset?.isAssetCached()
    )

    /**
     * A failed render reports its exception's error, a render still in progress counts as
     * AssetNotReady, and success gives null.
     */
    internal fun RenderingState.toDiagnosticError(): String? {
        return when (this) {
            is RenderingState.Failure -> this.exception.error.toDiagnosticError()
            is RenderingState.Progress -> AdError.AssetNotReady.toDiagnosticError()
            is RenderingState.Success -> null
        }
    }

    // Diagnostic events
    class TokenGeneration : DiagnosticEventBuilder(DiagnosticEventType.AdTokenGeneration)

    class AdLoading : DiagnosticEventBuilder(DiagnosticEventType.AdLoading) {
        /**
         * A null flag is stored too, so is_cached is present even when unknown.
         */
        fun updateIsCachedProperty(isCached: Boolean?) {
            tags[IS_CACHED_PROP] = isCached
        }
    }

    class AdRequest : DiagnosticEventBuilder(DiagnosticEventType.AdRequest)

    /**
     * Delivery mode is read once from the ad when the builder is created.
     */
    class FullscreenAdShow(ad: FullscreenAdEntity) : DiagnosticEventBuilder(DiagnosticEventType.AdShow) {
        init {
            tags[DELIVERY_MODE] = ad.deliveryAnalyticsMode()
        }

        fun updateCloseSourceProperty(closeOrigin: DismissOrigin) {
            tags[SOURCE_PROP] = when (closeOrigin) {
                DismissOrigin.User -> "user"
                DismissOrigin.System -> "system"
            }
        }
    }

    /**
     * Fullscreen clicks start with the scene tags and source user; updateProperties adds the
     * clicked element and the clickthrough flag.
     */
    class FullscreenAdClick(scene: FullscreenAdScene) : DiagnosticEventBuilder(DiagnosticEventType.AdClick) {
        init {
            tags.putAll(diagnosticInfo(scene))
            tags[SOURCE_PROP] = "user"
        }

        fun updateProperties(element: AdnClickElement, isClickthrough: Boolean) {
            tags[ELEMENT_ID_PROP] = element.key
            tags[IS_CLICKTHROUGH_PROP] = isClickthrough
        }
    }

    /**
     * Keeps every buffering position reported for this show and mirrors the whole list into one
     * tag.
     */
    class NativeAdShow(mainAsset: NativeAdAsset.Media) : DiagnosticEventBuilder(DiagnosticEventType.AdShow) {
        private val bufferingPositions = mutableListOf<Double>()
        init {
            tags.putAll(diagnosticInfo(mainAsset))
        }

        /**
         * Positions are joined with a pipe in report order: 1.5 then 3.0 gives 1.5|3.0.
         */
        fun updateBufferingPosition(positionSec: Double) {
            bufferingPositions += positionSec
            tags[BUFFERING_POSITION_PROP] = bufferingPositions.joinToString(separator = "|")
        }

        /**
         * Lets the same instance report another show by clearing report state, timer and buffering
         * history; asset tags from init and any other tags stay.
         */
        fun resetState() {
            reportState = DiagnosticReportState.None
            startTime = null
            bufferingPositions.clear()
            tags.remove(BUFFERING_POSITION_PROP)
        }
    }

    /**
     * Native clicks are always tagged as user clickthroughs; only the element id varies.
     */
    class NativeAdClick(val ad: NativeAdEntity) : DiagnosticEventBuilder(DiagnosticEventType.AdClick) {
        init {
            tags.putAll(diagnosticInfo(ad))
            tags[IS_CLICKTHROUGH_PROP] = true
            tags[SOURCE_PROP] = "user"
        }

        fun updateElementIdProperty(element: AdnClickElement) {
            tags[ELEMENT_ID_PROP] = element.key
        }
    }

    class NativeAdDestroyed(val ad: NativeAdEntity) : DiagnosticEventBuilder(DiagnosticEventType.AdDestroyed) {
        init {
            tags.putAll(diagnosticInfo(ad))
        }
    }

    class NativeAdReadyForInteraction(val ad: NativeAdEntity) : DiagnosticEventBuilder(DiagnosticEventType.AdReadyForInteraction) {
        init {
            tags.putAll(diagnosticInfo(ad))
        }
    }

    class FullscreenSceneLoading(scene: FullscreenAdScene) : DiagnosticEventBuilder(DiagnosticEventType.SceneLoading) {
        init {
            tags.putAll(diagnosticInfo(scene))
        }

        /**
         * Only file-based HTML, image and video assets have a cache flag; any other asset records
         * null.
         */
        fun updateIsCachedProperty(asset: SceneAsset) {
            val cached = when (asset) {
                is SceneAsset.Html.FileBased -> asset.resource.fromCache
                is SceneAsset.Image -> asset.resource.fromCache
                is SceneAsset.Video -> asset.resource.fromCache
                else -> null
            }
            tags[IS_CACHED_PROP] = cached
        }
    }

    class FullscreenSceneShow(scene: FullscreenAdScene) : DiagnosticEventBuilder(DiagnosticEventType.SceneShow) {
        private val bufferingPositions: MutableList<Double> = mutableListOf()
        init {
            tags.putAll(diagnosticInfo(scene))
        }

        fun updateAutoCloseProperty(isAutoClosed: Boolean) {
            tags[AUTO_CLOSED_PROP] = isAutoClosed
        }

        /**
         * Same pipe-joined list as NativeAdShow, but with no reset, so positions accumulate for
         * the life of this instance.
         */
        fun updateBufferingPosition(positionSec: Double) {
            bufferingPositions += positionSec
            tags[BUFFERING_POSITION_PROP] = bufferingPositions.joinToString(separator = "|")
        }
    }

    /**
     * error_name is set only when the rendering state maps to an error, so a successful state
     * leaves the key absent.
     */
    class FullscreenSceneSkipped(scene: FullscreenAdScene, state: RenderingState) : DiagnosticEventBuilder(DiagnosticEventType.SceneSkipped) {
        init {
            tags.putAll(diagnosticInfo(scene))
            state.toDiagnosticError()?.let {
                tags[ERROR_NAME_PROP] = it
            }
        }
    }

    class OmidSdkInit : DiagnosticEventBuilder(DiagnosticEventType.OmidInit)
    class OmidScriptDownload(fileUrl: String) : DiagnosticEventBuilder(DiagnosticEventType.OmidScriptDownload) {
        init {
            tags[FILE_URL_PROP] = fileUrl
        }
    }
    class OmidSession(sceneType: String) : DiagnosticEventBuilder(DiagnosticEventType.OmidSession) {
        init {
            tags[SCENE_TYPE] = sceneType
        }
    }
    class PrivacyInit : DiagnosticEventBuilder(DiagnosticEventType.PrivacyInit) {
        /**
         * Each call overwrites all five privacy tags; us_privacy_string takes the GPP string from
         * privacyInfo.
         */
        fun updatePrivacyProprieties(tcfMode: TcfMode, privacyInfo: PrivacyInfo) {
            tags[TCF_MODE_PROP] = tcfMode.key
            tags[TCF_PURPOSE_CONSENTS_PROP] = privacyInfo.tcfPurposeConsents
            tags[US_PRIVACY_PROP] = privacyInfo.gppString
            tags[GDPR_CONSENT_PROP] = privacyInfo.hasUserConsent
            tags[DO_NOT_SELL_PROP] = privacyInfo.doNotSell
        }
    }
    class InitApiCall : DiagnosticEventBuilder(DiagnosticEventType.InitApiCall)
    class TrackerSend(trackerUrl: String) : DiagnosticEventBuilder(DiagnosticEventType.TrackerSend) {
        init {
            tags[TRACKER_URL_PROP] = trackerUrl
        }
    }

    /**
     * Tag keys shared by the builder and its subclasses; error_name is the same key buildFailure
     * writes.
     */
    private companion object {
        const val ID = "asset_id"
        const val SCENE_TYPE = "scene_type"
        const val DELIVERY_MODE = "delivery_mode"
        const val IS_CACHED_PROP = "is_cached"
        const val SOURCE_PROP = "source"
        const val ELEMENT_ID_PROP = "element_id"
        const val IS_CLICKTHROUGH_PROP = "is_clickthrough"
        const val AUTO_CLOSED_PROP = "auto_closed"
        const val BUFFERING_POSITION_PROP = "buffering_positions"
        const val TCF_MODE_PROP = "tcf_mode"
        const val TCF_PURPOSE_CONSENTS_PROP = "tcf_purpose_consents"
        const val US_PRIVACY_PROP = "us_privacy_string"
        const val GDPR_CONSENT_PROP = "gdpr_consent"
        const val DO_NOT_SELL_PROP = "do_not_sell"
        const val FILE_URL_PROP = "file_url"
        const val ERROR_NAME_PROP = "error_name"
        const val TRACKER_URL_PROP = "tracker_url"
    }
}
