/*
 * Converts InstallPrompt to and from a JSON object with three required strings: adId, url and
 * params. Reading matches names against a prebuilt Options table, rejects explicit nulls as soon
 * as it sees them and rejects absent fields once the object ends. Writing always emits all three
 * fields in the order adId, url, params.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FullscreenAd_InstallPromptJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FullscreenAd.InstallPrompt?>() {
    /**
     * selectName maps "adId" to 0, "url" to 1 and "params" to 2. Any other name gives -1, and that
     * name and its value are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adId", "url", "params")
    /**
     * A single String adapter decodes all three fields. "adId" is only the field name used in
     * Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            setOf(),
            "adId"
        )

    override fun fromJson(reader: JsonReader): FullscreenAd.InstallPrompt? {
        reader.beginObject()
        var adId: String? = null
        var url: String? = null
        var params: String? = null
        // For example, {"url":"u","adId":"a","params":"p","z":0} yields adId "a", url "u" and
        // params "p" regardless of key order, with "z" ignored. A repeated key keeps its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adId = stringAdapter.fromJson(reader)
                    // Only a literal JSON null reaches this check. An empty string passes and is
                    // stored unchanged.
                    if (adId == null) {
                        throw JsonUtil.unexpectedNull(
                            "adId",
                            "adId", reader
                        )
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw JsonUtil.unexpectedNull(
                            "url",
                            "url", reader
                        )
                    }
                }
                2 -> {
                    params = stringAdapter.fromJson(reader)
                    if (params == null) {
                        throw JsonUtil.unexpectedNull(
                            "params", "params", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Each field is checked in turn, so an object missing both url and params reports url
        // first.
        return FullscreenAd.InstallPrompt(
            adId = adId ?: throw JsonUtil.missingProperty("adId", "adId", reader),
            url = url ?: throw JsonUtil.missingProperty("url", "url", reader),
            params = params ?: throw JsonUtil.missingProperty("params", "params", reader)
        )
    }

    override fun toString(): String {
        // The capacity of 48 is the exact length of the label.
        return buildString(48) { append("GeneratedJsonAdapter(FullscreenAd.InstallPrompt)") }
    }

    override fun toJson(writer: JsonWriter, value: FullscreenAd.InstallPrompt?) {
        writeInstallPrompt(writer, value)
    }

    fun writeInstallPrompt(writer: JsonWriter, value: FullscreenAd.InstallPrompt?) {
        // A null value raises NullPointerException instead of writing JSON null, so nullable use
        // needs nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adId")
        stringAdapter.toJson(writer, value.adId)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("params")
        stringAdapter.toJson(writer, value.params)
        writer.endObject()
    }
}
