/*
 * Converts AutoStore to and from a JSON object with two required booleans. Reading walks the
 * object's names against a prebuilt Options table, decodes the recognised values and skips
 * everything else. Writing emits both fields in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FullscreenAd_AutoStoreJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FullscreenAd.AutoStore?>() {
    /**
     * selectName returns 0 for "present", 1 for "autoClick" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("present", "autoClick")
    /**
     * One Boolean adapter serves both fields. The trailing "present" is only the field name Moshi
     * uses in error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.java,
        setOf(),
        "present"
    )

    override fun fromJson(reader: JsonReader): FullscreenAd.AutoStore? {
        reader.beginObject()
        var present: Boolean? = null
        var autoClick: Boolean? = null
        // For example, {"present":true,"x":1,"autoClick":false} skips "x" and yields (true,
        // false). If a key repeats, the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    present = booleanAdapter.fromJson(reader)
                    // A JSON null fails here straight away. A field that is absent altogether is
                    // only caught after endObject.
                    if (present == null) {
                        throw JsonUtil.unexpectedNull(
                            "present",
                            "present", reader
                        )
                    }
                }
                1 -> {
                    autoClick = booleanAdapter.fromJson(reader)
                    if (autoClick == null) {
                        throw JsonUtil.unexpectedNull(
                            "autoClick", "autoClick", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Absent fields throw missingProperty here, so {"present":true} fails on autoClick.
        return FullscreenAd.AutoStore(
            present = present ?: throw JsonUtil.missingProperty("present", "present", reader),
            autoClick = autoClick ?: throw JsonUtil.missingProperty("autoClick", "autoClick", reader)
        )
    }

    override fun toString(): String {
        // The capacity of 44 equals the exact length of the label, so the builder never grows.
        return buildString(44) { append("GeneratedJsonAdapter(FullscreenAd.AutoStore)") }
    }

    override fun toJson(writer: JsonWriter, value: FullscreenAd.AutoStore?) {
        writeAutoStore(writer, value)
    }

    fun writeAutoStore(writer: JsonWriter, value: FullscreenAd.AutoStore?) {
        // A null value is rejected rather than written as JSON null. Callers that need nulls must
        // use nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("present")
        booleanAdapter.toJson(writer, value.present)
        writer.name("autoClick")
        booleanAdapter.toJson(writer, value.autoClick)
        writer.endObject()
    }
}
