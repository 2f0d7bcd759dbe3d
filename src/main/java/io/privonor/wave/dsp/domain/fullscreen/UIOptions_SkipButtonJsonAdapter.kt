/*
 * Converts UIOptions.SkipButton to and from JSON with a required enum type, an optional timeout
 * number and an optional countdown object. Reading collects each known key into a local, skips
 * unknown keys, and builds the object after the closing brace once type is confirmed present.
 * Writing emits type, timeout and countdown in that order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UIOptions_SkipButtonJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.SkipButton>() {
  /**
   * selectName returns 0 for type, 1 for timeout and 2 for countdown, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "timeout", "countdown")

  private val skipButtonTypeAdapter: JsonAdapter<UIOptions.SkipButton.SkipButtonType> = moshi.adapter<UIOptions.SkipButton.SkipButtonType>(UIOptions.SkipButton.SkipButtonType::class.java, emptySet(), "type")

  /**
   * The boxed Long class is used so that a JSON null for timeout can come back as a Kotlin null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "timeout")

  private val nullableCountdownAdapter: JsonAdapter<UIOptions.SkipButton.Countdown?> = moshi.adapter<UIOptions.SkipButton.Countdown?>(UIOptions.SkipButton.Countdown::class.java, emptySet(), "countdown")

  override fun fromJson(reader: JsonReader): UIOptions.SkipButton {
    reader.beginObject()
    var skipButtonTypeValue: UIOptions.SkipButton.SkipButtonType? = null
    var nullableLongValue: Long? = null
    var nullableCountdownValue: UIOptions.SkipButton.Countdown? = null

    while (reader.hasNext()) {
      // Example: {"countdown":{"type":"CIRCLE"},"type":"SKIP"} runs branches 2 and 0 and leaves
      // timeout null. A second "type" key would replace the first.
      when (reader.selectName(options)) {
        0 -> {
          skipButtonTypeValue = skipButtonTypeAdapter.fromJson(reader)
          // type is non-nullable in SkipButton, so an explicit null is rejected at once, with the
          // key name and the reader position.
          if (skipButtonTypeValue == null) {
            throw JsonUtil.unexpectedNull("type", "type", reader)
          }
        }
        1 -> {
          nullableLongValue = nullableLongAdapter.fromJson(reader)
        }
        2 -> {
          nullableCountdownValue = nullableCountdownAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached when no type key appeared at all.
    if (skipButtonTypeValue == null) {
      throw JsonUtil.missingProperty("type", "type", reader)
    }
    return UIOptions.SkipButton(
        type = skipButtonTypeValue,
        timeout = nullableLongValue,
        countdown = nullableCountdownValue
    )
  }

  override fun toJson(writer: JsonWriter, value: UIOptions.SkipButton?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    skipButtonTypeAdapter.toJson(writer, value.type)
    writer.name("timeout")
    nullableLongAdapter.toJson(writer, value.timeout)
    writer.name("countdown")
    nullableCountdownAdapter.toJson(writer, value.countdown)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UIOptions.SkipButton)"
}
