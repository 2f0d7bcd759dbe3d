/*
 * Converts VastContent.UniversalAdId to and from a JSON object with exactly two required string
 * keys, idRegistry and value. A single non-null String adapter from the Moshi instance reads and
 * writes both of them. fromJson accepts the keys in either order, skips any others and builds the
 * object after the closing brace.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "UNCHECKED_CAST")
public class VastContent_UniversalAdIdJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.UniversalAdId>() {
    /**
     * idRegistry is index 0 and value is index 1 in fromJson's when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("idRegistry", "value")

    /**
     * The one String adapter serves both keys, even though it was looked up under the idRegistry
     * field name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "idRegistry",
        )

    /**
     * Starts at an object's opening brace. If a key repeats, its last value wins. Example:
     * {"value":"v","idRegistry":"r"} yields UniversalAdId(idRegistry="r", value="v"), and
     * {"idRegistry":"r"} throws missingProperty for value.
     */
    override fun fromJson(reader: JsonReader): VastContent.UniversalAdId? {
        var idRegistry: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    idRegistry =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull("idRegistry", "idRegistry", reader)

                // A JSON null here throws unexpectedNull, reporting value_ as the property name
                // and value as the JSON key.
                1 ->
                    value_ =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull("value_", "value", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the unknown value and anything nested in it.
                    reader.skipValue()
                }

                else -> continue
            }
        }
        reader.endObject()
        // Both arguments are required; either key missing throws missingProperty after the object
        // has been read.
        return VastContent.UniversalAdId(
            idRegistry = idRegistry ?: throw missingProperty("idRegistry", "idRegistry", reader),
            value = value_ ?: throw missingProperty("value_", "value", reader),
        )
    }

    /**
     * Writes idRegistry and then value, both through the shared String adapter.
     */
    override fun toJson(
        writer: JsonWriter,
        value: VastContent.UniversalAdId?,
    ) {
        // A null UniversalAdId is refused; use nullSafe() to write a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idRegistry")
        stringAdapter.toJson(writer, value.idRegistry)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.UniversalAdId)"
}
