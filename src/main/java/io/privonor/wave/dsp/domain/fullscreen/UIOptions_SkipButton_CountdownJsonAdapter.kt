/*
 * Converts UIOptions.SkipButton.Countdown to and from a JSON object holding a required enum type
 * and an optional boolean hide. The type constant is read and written by whatever enum adapter the
 * Moshi instance returns. Decoding fails unless type is present and non-null.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UIOptions_SkipButton_CountdownJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.SkipButton.Countdown>() {
  /**
   * selectName returns 0 for type and 1 for hide, or -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "hide")

  private val countdownTypeAdapter: JsonAdapter<UIOptions.SkipButton.Countdown.CountdownType> = moshi.adapter<UIOptions.SkipButton.Countdown.CountdownType>(UIOptions.SkipButton.Countdown.CountdownType::class.java, emptySet(), "type")

  /**
   * The boxed Boolean type is used so that a JSON null for hide decodes to null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "hide")

  override fun fromJson(reader: JsonReader): UIOptions.SkipButton.Countdown {
    reader.beginObject()
    var countdownTypeValue: UIOptions.SkipButton.Countdown.CountdownType? = null
    var nullableBooleanValue: Boolean? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          countdownTypeValue = countdownTypeAdapter.fromJson(reader)
          if (countdownTypeValue == null) {
            throw JsonUtil.unexpectedNull("type", "type", reader)
          }
        }
        1 -> {
          // An absent hide and a null hide both produce null; for example, {"type":"REWARD"} gives
          // Countdown(REWARD, null).
          nullableBooleanValue = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing type is only detected after endObject, so the reader has already consumed the
    // whole object.
    if (countdownTypeValue == null) {
      throw JsonUtil.missingProperty("type", "type", reader)
    }
    return UIOptions.SkipButton.Countdown(
        type = countdownTypeValue,
        hide = nullableBooleanValue
    )
  }

  /**
   * A null Countdown itself is rejected; callers that need null output wrap this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: UIOptions.SkipButton.Countdown?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    countdownTypeAdapter.toJson(writer, value.type)
    writer.name("hide")
    nullableBooleanAdapter.toJson(writer, value.hide)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UIOptions.SkipButton.Countdown)"
}
