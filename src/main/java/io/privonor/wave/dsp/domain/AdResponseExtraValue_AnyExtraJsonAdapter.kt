/*
 * Reads and writes AdResponseExtraValue.AnyExtra as JSON with Moshi. typeUrl is required and must
 * not be null; value is optional. When value is present, the primary constructor is called
 * directly. When value is missing, Kotlin's default-arguments constructor is found by reflection,
 * and a bit mask tells it to use ByteString.EMPTY. That constructor is cached so later reads skip
 * the lookup.
 */
package io.privonor.wave.dsp.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.domain.AdResponseExtraValue.AnyExtra
import java.lang.reflect.Constructor
import okio.ByteString

// source: io.privonor.wave.dsp.domain.AdResponseExtraValue.AnyExtra
@Suppress(
    "ClassName",
    "DEPRECATION",
    "NAME_SHADOWING",
    "RemoveRedundantQualifierName",
    "UNCHECKED_CAST",
    "UnusedImport",
)
class AdResponseExtraValue_AnyExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AnyExtra>() {
    private val `options`: JsonReader.Options = JsonReader.Options.of("typeUrl", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "typeUrl")

    private val byteStringAdapter: JsonAdapter<ByteString> = moshi.adapter(ByteString::class.java,
        emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<AnyExtra>? = null

    override fun fromJson(reader: JsonReader): AnyExtra {
        // Each set bit tells the default constructor to use the default for that parameter.
        // Starting at -1 (0xFFFFFFFF) marks every parameter as defaulted. Bit 1 (0x2) belongs to
        // value, the second parameter, and clearing it gives 0xFFFFFFFD.
        var mask0 = -1
        reader.beginObject()
        var typeUrl: String? = null
        var value: ByteString? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for typeUrl throws right away instead of being treated as absent.
                0 -> typeUrl = stringAdapter.fromJson(reader)
                    ?: throw JsonUtil.unexpectedNull("typeUrl", "typeUrl", reader)
                1 -> {
                    // A JSON null for value also throws; only leaving out the key yields the empty
                    // default.
                    value = byteStringAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("value_", "value", reader)
                    // Clears the bit of the defaulted "value" parameter.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffd only after value was read as non-null, so value!! cannot fail
        // in this branch. A missing typeUrl throws missingProperty in either branch.
        return if (mask0 == 0xfffffffd.toInt()) {
            @Suppress("UNCHECKED_CAST")
            AnyExtra(
                typeUrl = typeUrl ?: throw JsonUtil.missingProperty("typeUrl", "typeUrl", reader),
                value = value!!,
            )
        } else {
            // Here value was absent, so the mask is still -1. value is passed as null and the
            // constructor substitutes ByteString.EMPTY. The trailing null fills the constructor's
            // marker parameter.
            val localConstructor: Constructor<AnyExtra> = this.constructorRef ?: AnyExtra::class.java.getDeclaredConstructor(String::class.java,
                    ByteString::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                typeUrl ?: throw JsonUtil.missingProperty("typeUrl", "typeUrl", reader),
                value,
                mask0,
                null
            )
        }
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter").append('(').append("AdResponseExtraValue.AnyExtra").append(')')
    }
    override fun toJson(writer: JsonWriter, value: AnyExtra?) = writeValue(writer, value)


    /**
     * Both keys are always written, value included even when it is ByteString.EMPTY.
     */
    fun writeValue(writer: JsonWriter, value: AnyExtra?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("typeUrl")
        stringAdapter.toJson(writer, value.typeUrl)
        writer.name("value")
        byteStringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
