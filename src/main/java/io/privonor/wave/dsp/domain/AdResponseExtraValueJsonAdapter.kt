/*
 * Reads and writes AdResponseExtraValue as one JSON object with Moshi. Each of the five nullable
 * fields is handled by its own adapter, fetched once from the Moshi instance at construction.
 * fromJson walks the object's keys, fills the fields it recognizes and leaves every other field
 * null. writeValue emits all five names in declaration order and hands each value, null or not, to
 * its field adapter.
 */
package io.privonor.wave.dsp.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.domain.AdResponseExtraValue.AnyExtra

// source: io.privonor.wave.dsp.domain.AdResponseExtraValue
@Suppress(
    "ClassName",
    "DEPRECATION",
    "NAME_SHADOWING",
    "RemoveRedundantQualifierName",
    "UNCHECKED_CAST",
    "UnusedImport",
)
class AdResponseExtraValueJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AdResponseExtraValue>() {
    /**
     * selectName returns the position of a name in this list, and that position must match the
     * when branches in fromJson: 0 is anyValue and 4 is floatValue.
     */
    private val `options`: JsonReader.Options = JsonReader.Options.of("anyValue", "stringValue", "intValue",
        "longValue", "floatValue")

    /**
     * The nested AnyExtra object is parsed by whatever adapter Moshi resolves for that class. The
     * last argument only names the field in Moshi's lookup error messages.
     */
    private val nullableNullableAnyExtraAdapter: JsonAdapter<AnyExtra?> = moshi.adapter(AnyExtra::class.java,
        emptySet(), "anyValue")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "stringValue")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null can be read as null
     * instead of failing as a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "intValue")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "longValue")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "floatValue")

    override fun fromJson(reader: JsonReader): AdResponseExtraValue {
        reader.beginObject()
        var anyValue: AnyExtra? = null
        var stringValue: String? = null
        var intValue: Int? = null
        var longValue: Long? = null
        var floatValue: Float? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options. The key and its whole value,
            // including nested objects, are skipped, so unknown keys are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> anyValue = nullableNullableAnyExtraAdapter.fromJson(reader)
                1 -> stringValue = nullableStringAdapter.fromJson(reader)
                2 -> intValue = nullableIntAdapter.fromJson(reader)
                3 -> longValue = nullableLongAdapter.fromJson(reader)
                4 -> floatValue = nullableFloatAdapter.fromJson(reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // A missing key and an explicit JSON null both leave the field null, so the result cannot
        // tell the two apart.
        return AdResponseExtraValue(
            anyValue = anyValue,
            stringValue = stringValue,
            intValue = intValue,
            longValue = longValue,
            floatValue = floatValue,
        )
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter").append('(').append("AdResponseExtraValue").append(')')
    }
    override fun toJson(writer: JsonWriter, value: AdResponseExtraValue?) =
        writeValue(writer, value)


    /**
     * A null object fails here. Callers that must write null have to wrap the adapter with
     * nullSafe().
     */
    fun writeValue(writer: JsonWriter, value: AdResponseExtraValue?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("anyValue")
        nullableNullableAnyExtraAdapter.toJson(writer, value.anyValue)
        writer.name("stringValue")
        nullableStringAdapter.toJson(writer, value.stringValue)
        writer.name("intValue")
        nullableIntAdapter.toJson(writer, value.intValue)
        writer.name("longValue")
        nullableLongAdapter.toJson(writer, value.longValue)
        writer.name("floatValue")
        nullableFloatAdapter.toJson(writer, value.floatValue)
        writer.endObject()
    }
}
