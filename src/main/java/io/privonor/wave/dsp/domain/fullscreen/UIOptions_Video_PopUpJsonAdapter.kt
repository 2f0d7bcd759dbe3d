/*
 * Maps UIOptions.Video.PopUp to and from a JSON object with five keys. title, icon, timeout and
 * minimizeTimeout must be present and non-null, while rating may be null or absent. fromJson fills
 * nullable locals from the keys in any order and enforces the required ones only when it builds
 * the object. An explicit null and a missing key raise different errors. One Long adapter serves
 * both time fields, and title and rating use separate String adapters so that only rating accepts
 * null.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.domain.ImageResource

public class UIOptions_Video_PopUpJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UIOptions.Video.PopUp>() {
  /**
   * The order here fixes the indices 0 to 4 that the when in fromJson matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "icon", "rating",
      "timeout", "minimizeTimeout")

  /**
   * This adapter is used only for title; rating has its own nullable adapter so that a null there
   * is kept instead of rejected.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val imageResourceAdapter: JsonAdapter<ImageResource> =
      moshi.adapter<ImageResource>(ImageResource::class.java, emptySet(), "icon")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "rating")

  /**
   * This adapter is shared by timeout and minimizeTimeout, in both reading and writing.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "timeout")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(UIOptions.Video.PopUp)") }

  public override fun fromJson(reader: JsonReader): UIOptions.Video.PopUp {
    var title: String? = null
    var icon: ImageResource? = null
    var rating: String? = null
    var timeout: Long? = null
    var minimizeTimeout: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A title given as JSON null is rejected at once, before the rest of the object is
            // read.
            title = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("title",
                "title", reader)
        }
        1 -> {
            icon = imageResourceAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("icon",
                "icon", reader)
        }
        2 -> {
            // A null rating and a missing rating both leave the local at null.
            rating = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
            timeout = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("timeout",
                "timeout", reader)
        }
        4 -> {
            // minimizeTimeout follows the same rule as timeout: an explicit null throws here, and
            // an absent key throws when the object is built.
            minimizeTimeout = longAdapter.fromJson(reader) ?:
                throw JsonUtil.unexpectedNull("minimizeTimeout", "minimizeTimeout", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Each required field is checked in turn; for example, {"title":"A","icon":{...},"timeout":5}
    // throws a missing-property error for minimizeTimeout.
    return UIOptions.Video.PopUp(
        title = title ?: throw JsonUtil.missingProperty("title", "title", reader),
        icon = icon ?: throw JsonUtil.missingProperty("icon", "icon", reader),
        rating = rating,
        timeout = timeout ?: throw JsonUtil.missingProperty("timeout", "timeout", reader),
        minimizeTimeout = minimizeTimeout ?: throw JsonUtil.missingProperty("minimizeTimeout",
            "minimizeTimeout", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: UIOptions.Video.PopUp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)

    writer.name("icon")
    imageResourceAdapter.toJson(writer, value.icon)

    writer.name("rating")
    // rating is written even when null; the writer's serializeNulls setting decides whether the
    // name is kept.
    nullableStringAdapter.toJson(writer, value.rating)

    writer.name("timeout")
    longAdapter.toJson(writer, value.timeout)

    writer.name("minimizeTimeout")
    longAdapter.toJson(writer, value.minimizeTimeout)

    writer.endObject()
  }
}
