/*
 * Converts a UIOptions.Video to and from a JSON object with four keys, each optional, and hands
 * each key's value to a nested adapter taken from the Moshi instance given to the constructor.
 * fromJson reads the keys in any order and builds the Video with null for any key that is absent
 * or null. toJson always writes all four names in a fixed order. The nested adapters are looked up
 * once, at construction, and reused for every read and write.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UIOptions_VideoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UIOptions.Video>() {
  /**
   * The position of each name here is the index that selectName returns, so this order must match
   * the branches 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("installButton", "skipButton",
      "completionType", "popUp")

  /**
   * This is a nullable adapter, so a JSON null for installButton is stored as null rather than
   * raising an error; the other three adapters work the same way.
   */
  private val nullableInstallButtonAdapter: JsonAdapter<UIOptions.Video.InstallButton?> =
      moshi.adapter<UIOptions.Video.InstallButton?>(UIOptions.Video.InstallButton::class.java,
      emptySet(), "installButton")

  private val nullableSkipButtonAdapter: JsonAdapter<UIOptions.SkipButton?> =
      moshi.adapter<UIOptions.SkipButton?>(UIOptions.SkipButton::class.java, emptySet(),
      "skipButton")

  private val nullableCompletionTypeAdapter: JsonAdapter<UIOptions.Video.CompletionType?> =
      moshi.adapter<UIOptions.Video.CompletionType?>(UIOptions.Video.CompletionType::class.java,
      emptySet(), "completionType")

  private val nullablePopUpAdapter: JsonAdapter<UIOptions.Video.PopUp?> =
      moshi.adapter<UIOptions.Video.PopUp?>(UIOptions.Video.PopUp::class.java, emptySet(),
      "popUp")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(UIOptions.Video)") }

  public override fun fromJson(reader: JsonReader): UIOptions.Video {
    var installButton: UIOptions.Video.InstallButton? = null
    var skipButton: UIOptions.SkipButton? = null
    var completionType: UIOptions.Video.CompletionType? = null
    var popUp: UIOptions.Video.PopUp? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name that is not in options, which sends it to the skip
      // branch.
      when (reader.selectName(options)) {
        0 -> {
            // If a key appears twice, each read overwrites the earlier value, so the last one
            // wins.
            installButton = nullableInstallButtonAdapter.fromJson(reader)
        }
        1 -> {
            skipButton = nullableSkipButtonAdapter.fromJson(reader)
        }
        2 -> {
            completionType = nullableCompletionTypeAdapter.fromJson(reader)
        }
        3 -> {
            popUp = nullablePopUpAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Absent keys leave their local at null, so an empty object {} yields a Video with all four
    // fields null.
    return UIOptions.Video(
        installButton = installButton,
        skipButton = skipButton,
        completionType = completionType,
        popUp = popUp,
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: UIOptions.Video?) {
    // A null Video is rejected here; a caller that wraps this adapter with nullSafe() gets a JSON
    // null written instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    // Names are written even when the field is null; whether a null field then appears as null or
    // is dropped depends on the writer's serializeNulls setting.
    writer.name("installButton")
    nullableInstallButtonAdapter.toJson(writer, value.installButton)

    writer.name("skipButton")
    nullableSkipButtonAdapter.toJson(writer, value.skipButton)

    writer.name("completionType")
    nullableCompletionTypeAdapter.toJson(writer, value.completionType)

    writer.name("popUp")
    nullablePopUpAdapter.toJson(writer, value.popUp)

    writer.endObject()
  }
}
