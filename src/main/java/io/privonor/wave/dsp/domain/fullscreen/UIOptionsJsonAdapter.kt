/*
 * Converts UIOptions to and from a JSON object with the keys video, endCard and
 * isPlayStoreOverlayEnabled. The nested video and endCard values are read and written by adapters
 * taken from the Moshi instance once, at construction. This class itself only walks the outer
 * object and checks which keys must be present. Decoding accepts keys in any order and skips
 * unknown ones, while encoding writes all three keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UIOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions>() {
  /**
   * A name's position in this list is the index selectName returns: 0 is video, 1 is endCard and 2
   * is isPlayStoreOverlayEnabled. Reordering the names means reordering the when branches to
   * match.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("video", "endCard", "isPlayStoreOverlayEnabled")

  private val videoAdapter: JsonAdapter<UIOptions.Video> = moshi.adapter<UIOptions.Video>(UIOptions.Video::class.java, emptySet(), "video")

  private val endCardAdapter: JsonAdapter<UIOptions.EndCard> = moshi.adapter<UIOptions.EndCard>(UIOptions.EndCard::class.java, emptySet(), "endCard")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isPlayStoreOverlayEnabled")

  override fun fromJson(reader: JsonReader): UIOptions? {
    reader.beginObject()
    var videoValue: UIOptions.Video? = null
    var endCardValue: UIOptions.EndCard? = null
    var booleanValue: Boolean? = null

    while (reader.hasNext()) {
      // For example, {"endCard":{...},"x":1,"video":{...}} goes through branches 1, -1 and 0 in
      // turn. A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          videoValue = videoAdapter.fromJson(reader)
          if (videoValue == null) {
            throw JsonUtil.unexpectedNull("video", "video", reader)
          }
        }
        1 -> {
          endCardValue = endCardAdapter.fromJson(reader)
          if (endCardValue == null) {
            throw JsonUtil.unexpectedNull("endCard", "endCard", reader)
          }
        }
        2 -> {
          // An explicit null and a missing key both leave this value null.
          booleanValue = booleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // video and endCard have no default, so a missing key is reported here as a missing property,
    // which is separate from the explicit-null error raised inside the loop.
    if (videoValue == null) {
      throw JsonUtil.missingProperty("video", "video", reader)
    }
    if (endCardValue == null) {
      throw JsonUtil.missingProperty("endCard", "endCard", reader)
    }
    return UIOptions(
        video = videoValue,
        endCard = endCardValue,
        isPlayStoreOverlayEnabled = booleanValue
    )
  }

  override fun toJson(writer: JsonWriter, value: UIOptions?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video")
    videoAdapter.toJson(writer, value.video)
    writer.name("endCard")
    endCardAdapter.toJson(writer, value.endCard)
    writer.name("isPlayStoreOverlayEnabled")
    booleanAdapter.toJson(writer, value.isPlayStoreOverlayEnabled)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UIOptions)"
}
