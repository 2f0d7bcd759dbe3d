/*
 * Converts UIOptions.EndCard to and from a JSON object with a required boolean hide and an
 * optional skipButton. The skip button object is handed to an adapter fetched from Moshi at
 * construction.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UIOptions_EndCardJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.EndCard>() {
  /**
   * Index 0 is hide and index 1 is skipButton, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hide", "skipButton")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hide")

  private val nullableSkipButtonAdapter: JsonAdapter<UIOptions.SkipButton?> = moshi.adapter<UIOptions.SkipButton?>(UIOptions.SkipButton::class.java, emptySet(), "skipButton")

  override fun fromJson(reader: JsonReader): UIOptions.EndCard {
    reader.beginObject()
    var booleanValue: Boolean? = null
    var nullableSkipButtonValue: UIOptions.SkipButton? = null

    while (reader.hasNext()) {
      // Keys may arrive in any order, and unknown names are skipped together with their values.
      // For example, {"hide":false,"color":"red"} yields EndCard(hide = false, skipButton = null).
      when (reader.selectName(options)) {
        0 -> {
          booleanValue = booleanAdapter.fromJson(reader)
          if (booleanValue == null) {
            throw JsonUtil.unexpectedNull("hide", "hide", reader)
          }
        }
        1 -> {
          nullableSkipButtonValue = nullableSkipButtonAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A document without hide fails here, only after the whole object has been consumed.
    if (booleanValue == null) {
      throw JsonUtil.missingProperty("hide", "hide", reader)
    }
    return UIOptions.EndCard(
        hide = booleanValue,
        skipButton = nullableSkipButtonValue
    )
  }

  /**
   * A null EndCard itself is rejected here, although the nested skipButton may be null.
   */
  override fun toJson(writer: JsonWriter, value: UIOptions.EndCard?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hide")
    booleanAdapter.toJson(writer, value.hide)
    writer.name("skipButton")
    nullableSkipButtonAdapter.toJson(writer, value.skipButton)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UIOptions.EndCard)"
}
