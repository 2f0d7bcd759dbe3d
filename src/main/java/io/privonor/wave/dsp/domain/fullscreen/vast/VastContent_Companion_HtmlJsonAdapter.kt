/*
 * Converts VastContent.Companion.Html to and from a JSON object with four keys: content,
 * eventTracking, clickThrough and clickTracking. fromJson decodes each key through an adapter
 * taken from the Moshi instance at construction and keeps the result in a local variable. It
 * builds Html only after the closing brace, which is when the required fields are checked. toJson
 * writes the four keys back in the order of the options table.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "UNCHECKED_CAST")
public class VastContent_Companion_HtmlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.Companion.Html>() {
    /**
     * The index of each name here is the branch number used in fromJson, from content as 0 to
     * clickTracking as 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "content",
        "eventTracking",
        "clickThrough",
        "clickTracking",
    )

    /**
     * Non-null String adapter, used only for the required content field.
     */
    private val contentAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "content",
        )

    private val eventTrackingAdapter: JsonAdapter<VastContent.EventTracking> =
        moshi.adapter<VastContent.EventTracking>(
            VastContent.EventTracking::class.java,
            emptySet(),
            "eventTracking",
        )

    /**
     * Nullable String adapter, because clickThrough is the one optional field.
     */
    private val clickThroughAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "clickThrough",
        )

    /**
     * Set<String> adapter for the required clickTracking key.
     */
    private val clickTrackingAdapter: JsonAdapter<Set<String>> =
        (
            moshi.adapter<Set<String>>(
                newParameterizedType(Set::class.java, String::class.java),
                emptySet(),
                "clickTracking",
            )
            )

    /**
     * Expects the reader at an object's opening brace. A repeated key keeps its last value, and
     * unknown keys are skipped. A required key set to JSON null throws at once, while a required
     * key that is absent throws only after endObject. Example:
     * {"content":"c","eventTracking":{…},"clickTracking":[]} gives Html with clickThrough null and
     * an empty clickTracking set.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.Html? {
        var content: String? = null
        var eventTracking: VastContent.EventTracking? = null
        var clickThrough: String? = null
        var clickTracking: Set<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    content =
                        contentAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content", reader)

                1 ->
                    eventTracking =
                        eventTrackingAdapter.fromJson(reader)
                            ?: throw unexpectedNull("eventTracking", "eventTracking", reader)

                2 ->
                    clickThrough = clickThroughAdapter.fromJson(reader)

                3 ->
                    clickTracking =
                        clickTrackingAdapter.fromJson(reader)
                            ?: throw unexpectedNull("clickTracking", "clickTracking", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the value together with anything nested in it, so the next loop pass
                    // starts at the following key.
                    reader.skipValue()
                }

                else -> continue
            }
        }
        reader.endObject()
        // clickThrough may be null; content, eventTracking and clickTracking each throw
        // missingProperty if their key never appeared.
        return VastContent.Companion.Html(
            content = content ?: throw missingProperty("content", "content", reader),
            eventTracking = eventTracking ?: throw missingProperty("eventTracking", "eventTracking", reader),
            clickThrough = clickThrough,
            clickTracking = clickTracking ?: throw missingProperty("clickTracking", "clickTracking", reader),
        )
    }

    /**
     * Writes content, eventTracking, clickThrough and clickTracking in that order. clickThrough
     * may be null and is passed to its adapter as it is.
     */
    override fun toJson(
        writer: JsonWriter,
        value: VastContent.Companion.Html?,
    ) {
        // Rejects a null Html; wrap the adapter with nullSafe() to write a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.name("eventTracking")
        eventTrackingAdapter.toJson(writer, value.eventTracking)
        writer.name("clickThrough")
        clickThroughAdapter.toJson(writer, value.clickThrough)
        writer.name("clickTracking")
        clickTrackingAdapter.toJson(writer, value.clickTrackings)
        writer.endObject()
    }

    /**
     * Fixed label that names the Html target type.
     */
    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Companion.Html)"
}
