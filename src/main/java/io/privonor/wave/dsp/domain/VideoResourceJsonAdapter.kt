/*
 * Reads and writes VideoResource as a JSON object with string url and adId; transient fields are
 * neither written nor restored, so a decoded resource starts with no local path and does not
 * download by itself.
 */
package io.privonor.wave.dsp.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

internal class VideoResourceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<io.privonor.wave.dsp.domain.VideoResource>() {
  /**
   * Index order here must match the 0 and 1 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "adId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

  override fun toString(): String = "GeneratedJsonAdapter(VideoResource)"

  override fun fromJson(reader: JsonReader): io.privonor.wave.dsp.domain.VideoResource {
    var l_url: String? = null
    var l_adId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null value throws; a key seen twice keeps its last value.
        0 -> l_url = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("url", "url", reader)
        1 -> l_adId = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("adId", "adId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped with their values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws missingProperty here, after the whole object was read.
    val _result = VideoResource(
        l_url ?: throw JsonUtil.missingProperty("url", "url", reader),
        l_adId ?: throw JsonUtil.missingProperty("adId", "adId", reader)
    )
    return _result
  }

  override fun toJson(writer: JsonWriter, value: io.privonor.wave.dsp.domain.VideoResource?) {
    if (value == null) {
      // Null values are rejected; callers wrap the adapter in nullSafe to write null.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("adId")
    stringAdapter.toJson(writer, value.adId)
    writer.endObject()
  }
}
