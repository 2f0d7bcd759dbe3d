package io.privonor.wave.dsp.domain.fullscreen.vast

import io.privonor.wave.JsonAdapter
import io.privonor.wave.JsonReader
import io.privonor.wave.JsonWriter
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent.EventTracking

internal class EventTrackingJsonAdapter(
	private val delegate: JsonAdapter<MutableMap<VastEvent, MutableSet<String>>>,
) : JsonAdapter<VastContent.EventTracking>() {

	override fun fromJson(reader: JsonReader) =
		delegate.fromJson(reader)?.let { EventTracking.EventTrackingBuilder(it).build() }

	override fun toJson(writer: JsonWriter, value: EventTracking?) {
		delegate.toJson(
			writer,
			value?.let { EventTracking.unwrap(it) }
				?.mapValues { entry -> entry.value.toMutableSet() }
				?.toMutableMap(),
		)
	}
}
