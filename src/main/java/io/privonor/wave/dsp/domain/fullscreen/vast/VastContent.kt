/*
 * Models parsed VAST ad content, with the builders and Moshi adapter factories that create and
 * serialize it. Companion ads are Static, Html or IFrame subclasses, assembled by CompanionBuilder
 * and read or written polymorphically through a "type" JSON field. EventTracking is a read-only
 * map from VastEvent to tracker URL sets, filled through EventTrackingBuilder and serialized by
 * handing its map to EventTrackingJsonAdapter.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import io.privonor.wave.AdapterGeneration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.privonor.wave.addToSetMap
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.ImageResource
import io.privonor.wave.dsp.domain.VideoResource
import java.lang.reflect.Type

@AdapterGeneration
data class VastContent(
	val eventTracking: EventTracking,
	val media: OrientationAwareValue<Media>,
	val impressions: Set<String>,
	val videoClicks: VideoClicks,
	val companion: OrientationAwareValue<Companion>,
	val errorTrackers: Set<String>,
	val verifications: List<Verification>?,
	val adServingId: String?,
	val universalAdIds: List<UniversalAdId>,
) {
	@AdapterGeneration
	class Media(
		val id: String?,
		adId: String,
		val type: String,
		url: String,
	) : VideoResource(url, adId)

	/**
	 * The private constructor means only the nested subclasses below can extend Companion, and
	 * each passes its fixed CompanionType, so type always agrees with the subclass.
	 */
	abstract class Companion private constructor(
		val type: CompanionType,
		val eventTracking: EventTracking,
		val clickThrough: String?,
		val clickTrackings: Set<String>,
	) {

		/**
		 * Defaults to true, which Html keeps; Static defers to its ImageResource and IFrame always
		 * answers false.
		 */
		open fun isValid(): Boolean = true

		@AdapterGeneration
		class Static(
			val resource: ImageResource,
			eventTracking: EventTracking,
			clickThrough: String?,
			clickTracking: Set<String>,
		) : Companion(CompanionType.STATIC, eventTracking, clickThrough, clickTracking) {

			override fun isValid() = resource.isValid()
		}

		@AdapterGeneration
		class Html(
			val content: String,
			eventTracking: EventTracking,
			clickThrough: String?,
			clickTracking: Set<String>,
		) : Companion(CompanionType.HTML, eventTracking, clickThrough, clickTracking)

		// IFRAME companions are never considered valid
		@AdapterGeneration
		class IFrame(
			val content: String,
			eventTracking: EventTracking,
			clickThrough: String?,
			clickTracking: Set<String>,
		) : Companion(CompanionType.IFRAME, eventTracking, clickThrough, clickTracking) {

			override fun isValid() = false
		}

		/**
		 * adId is used only when building a STATIC companion, for its ImageResource; without
		 * withContent the type stays HTML and event tracking is empty.
		 */
		class CompanionBuilder(private val adId: String) {

			private var content: String? = null
			private var type = CompanionType.HTML
			private var eventTracking = EventTracking.EventTrackingBuilder()
				.build()
			private var clickThrough: String? = null
			private val clickTrackings = mutableSetOf<String>()

			fun withContent(
				type: CompanionType,
				content: String?,
			): CompanionBuilder = apply {
				// A null content leaves both type and content untouched, so withContent(STATIC,
				// "a") followed by withContent(HTML, null) still builds a Static.
				content?.also {
					this.type = type
					this.content = it
				}
			}

			fun withEventTracking(eventTracking: EventTracking): CompanionBuilder =
				apply {
					this.eventTracking = eventTracking
				}

			fun withClickThrough(clickThrough: String?): CompanionBuilder = apply {
				this.clickThrough = clickThrough
			}

			fun withClickTrackings(clickTrackings: List<String>): CompanionBuilder = apply {
				// Trackings accumulate across calls, and the set drops duplicate URLs.
				this.clickTrackings.addAll(clickTrackings)
			}

			fun build(): Companion? {
				// No content means no companion: build returns null rather than a Companion with
				// empty content.
				val content = this.content ?: return null
				return when (type) {
					CompanionType.STATIC -> Static(
						ImageResource(content, adId),
						eventTracking,
						clickThrough,
						clickTrackings,
					)

					CompanionType.HTML -> Html(
						content,
						eventTracking,
						clickThrough,
						clickTrackings,
					)

					CompanionType.IFRAME -> IFrame(
						content,
						eventTracking,
						clickThrough,
						clickTrackings,
					)
				}
			}
		}

		object CompanionJsonAdapterFactory {

			/**
			 * The labels in the type field match the CompanionType names, so reading JSON picks
			 * the subclass from that field.
			 */
			fun createFactory(): JsonAdapter.Factory =
				PolymorphicJsonAdapterFactory.of(Companion::class.java, "type")
					.withSubtype(Static::class.java, "STATIC")
					.withSubtype(Html::class.java, "HTML")
					.withSubtype(IFrame::class.java, "IFRAME")
		}

		enum class CompanionType {
			STATIC,
			HTML,
			IFRAME,
		}
	}

	@AdapterGeneration
	data class VideoClicks(
		val clickThrough: String? = null,
		val clickTrackings: Set<String> = emptySet(),
	)

	@AdapterGeneration
	data class UniversalAdId(
		val idRegistry: String,
		val value: String,
	)

	@AdapterGeneration
	data class Verification(
		var vendor: String? = null,
		var javascriptResource: String? = null,
		var verificationParameters: String? = null,
	)

	/**
	 * Map delegation lets callers read trackers like any map without a mutable type; creation goes
	 * through EventTrackingBuilder, and unwrap returns the backing map for serialization.
	 */
	class EventTracking
	private constructor(
		private val trackers: Map<VastEvent, Set<String>>,
	) : Map<VastEvent, Set<String>> by trackers {

		companion object {
			fun unwrap(eventTracking: EventTracking): Map<VastEvent, Set<String>> =
				eventTracking.trackers
		}

		object EventTrackingJsonAdapterFactory : JsonAdapter.Factory {

			override fun create(
				type: Type,
				annotations: Set<Annotation>,
				moshi: Moshi,
			): JsonAdapter<EventTracking>? {
				// Returning null tells Moshi this factory does not handle the requested type, so
				// Moshi moves on to other factories.
				if (type != EventTracking::class.java) return null
				val delegate =
					moshi.adapter<MutableMap<VastEvent, MutableSet<String>>>(
						Types.newParameterizedType(
							Map::class.java,
							VastEvent::class.java,
							Types.newParameterizedType(
								MutableSet::class.java,
								String::class.java,
							),
						),
					)
				return EventTrackingJsonAdapter(delegate)
			}
		}

		// build wraps this same map directly, so a map passed in here becomes the EventTracking's
		// contents.
		class EventTrackingBuilder(
			private val eventTrackers: MutableMap<VastEvent, MutableSet<String>> = mutableMapOf(),
		) {

			fun addTracker(event: VastEvent, tracker: String): EventTrackingBuilder = apply {
				eventTrackers.addToSetMap(event, tracker)
			}

			// Calls [or] when the event name does not map to a known VastEvent
			fun addTrackerOr(
				event: String,
				tracker: String,
				or: () -> Unit = {},
			): EventTrackingBuilder = apply {
				// If fromVastRef yields null for the name, the tracker is dropped and or() runs;
				// otherwise the tracker is added and or() is skipped.
				VastEvent.fromVastRef(event)?.also {
					addTracker(it, tracker) ?: return this
				} ?: or()
			}

			fun build(): EventTracking = EventTracking(eventTrackers)
		}
	}

	/**
	 * Lists all nine constructor properties in order; a new property must be added here to appear
	 * in the output.
	 */
	override fun toString() =
		"VastContent(eventTracking=$eventTracking, media=$media, impressions=$impressions, " +
			"videoClicks=$videoClicks, companion=$companion, errorTrackers=$errorTrackers, " +
			"verifications=$verifications, adServingId=$adServingId, universalAdIds=$universalAdIds)"
}
