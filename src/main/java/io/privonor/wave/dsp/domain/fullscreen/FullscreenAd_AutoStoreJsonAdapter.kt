package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.JsonAdapter
import io.privonor.wave.JsonReader
import io.privonor.wave.JsonUtil
import io.privonor.wave.JsonWriter
import io.privonor.wave.Moshi

class FullscreenAd_AutoStoreJsonAdapter(
    joshi: Moshi,
) : JsonAdapter<FullscreenAd.AutoStore?>() {
    private val options: JsonReader.Options = JsonReader.Options.c.a("present", "autoClick")
    private val booleanAdapter: JsonAdapter<Boolean?> = joshi.a(
        Boolean::class.java,
        setOf(),
        "present"
    )

    override fun fromJson(reader: JsonReader): FullscreenAd.AutoStore? {
        reader.b()
        var present: Boolean? = null
        var autoClick: Boolean? = null
        while (reader.g()) {
            when (reader.a(options)) {
                -1 -> {
                    reader.t()
                    reader.u()
                }
                0 -> {
                    present = booleanAdapter.fromJson(reader)
                    if (present == null) {
                        throw JsonUtil.b(
                            "present",
                            "present", reader
                        )
                    }
                }
                1 -> {
                    autoClick = booleanAdapter.fromJson(reader)
                    if (autoClick == null) {
                        throw JsonUtil.b(
                            "autoClick", "autoClick", reader
                        )
                    }
                }
            }
        }
        reader.d()
        return FullscreenAd.AutoStore(
            present = present ?: throw JsonUtil.a("present", "present", reader),
            autoClick = autoClick ?: throw JsonUtil.a("autoClick", "autoClick", reader)
        )
    }

    override fun toString(): String {
        return buildString(44) { append("GeneratedJsonAdapter(FullscreenAd.AutoStore)") }
    }

    override fun toJson(writer: JsonWriter, value: FullscreenAd.AutoStore?) {
        writeAutoStore(writer, value)
    }

    fun writeAutoStore(writer: JsonWriter, value: FullscreenAd.AutoStore?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.a("present")
        booleanAdapter.toJson(writer, value.present)
        writer.a("autoClick")
        booleanAdapter.toJson(writer, value.autoClick)
        writer.f()
    }
}
