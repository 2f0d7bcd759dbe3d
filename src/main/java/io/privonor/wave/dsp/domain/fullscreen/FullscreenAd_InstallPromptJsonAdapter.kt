package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.JsonAdapter
import io.privonor.wave.JsonReader
import io.privonor.wave.JsonUtil
import io.privonor.wave.JsonWriter
import io.privonor.wave.Moshi

class FullscreenAd_InstallPromptJsonAdapter(
    joshi: Moshi,
) : JsonAdapter<FullscreenAd.InstallPrompt?>() {
    private val options: JsonReader.Options = JsonReader.Options.c.a("adId", "url", "params")
    private val stringAdapter: JsonAdapter<String?> =
        joshi.a(
            String::class.java,
            setOf(),
            "adId"
        )

    override fun fromJson(reader: JsonReader): FullscreenAd.InstallPrompt? {
        reader.b()
        var adId: String? = null
        var url: String? = null
        var params: String? = null
        while (reader.g()) {
            when (reader.a(options)) {
                -1 -> {
                    reader.t()
                    reader.u()
                }
                0 -> {
                    adId = stringAdapter.fromJson(reader)
                    if (adId == null) {
                        throw JsonUtil.b(
                            "adId",
                            "adId", reader
                        )
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw JsonUtil.b(
                            "url",
                            "url", reader
                        )
                    }
                }
                2 -> {
                    params = stringAdapter.fromJson(reader)
                    if (params == null) {
                        throw JsonUtil.b(
                            "params", "params", reader
                        )
                    }
                }
            }
        }
        reader.d()
        return FullscreenAd.InstallPrompt(
            adId = adId ?: throw JsonUtil.a("adId", "adId", reader),
            url = url ?: throw JsonUtil.a("url", "url", reader),
            params = params ?: throw JsonUtil.a("params", "params", reader)
        )
    }

    override fun toString(): String {
        return buildString(48) { append("GeneratedJsonAdapter(FullscreenAd.InstallPrompt)") }
    }

    override fun toJson(writer: JsonWriter, value: FullscreenAd.InstallPrompt?) {
        writeInstallPrompt(writer, value)
    }

    fun writeInstallPrompt(writer: JsonWriter, value: FullscreenAd.InstallPrompt?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.a("adId")
        stringAdapter.toJson(writer, value.adId)
        writer.a("url")
        stringAdapter.toJson(writer, value.url)
        writer.a("params")
        stringAdapter.toJson(writer, value.params)
        writer.f()
    }
}
