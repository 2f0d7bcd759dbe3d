/*
 * Bridges EventTracking and JSON by delegating to a Moshi adapter for a map from VastEvent to
 * string sets.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent.EventTracking

internal class EventTrackingJsonAdapter(
	private val delegate: JsonAdapter<MutableMap<VastEvent, MutableSet<String>>>,
) : JsonAdapter<VastContent.EventTracking>() {

	override fun fromJson(reader: JsonReader) =
		delegate.fromJson(reader)?.let { EventTracking.EventTrackingBuilder(it).build() }

	/**
	 * Copies the map and each set into mutable collections to fit the delegate's type, and a null
	 * value is handed on as null.
	 */
	override fun toJson(writer: JsonWriter, value: EventTracking?) {
		delegate.toJson(
			writer,
			value?.let { EventTracking.unwrap(it) }
				?.mapValues { entry -> entry.value.toMutableSet() }
				?.toMutableMap(),
		)
	}
}
