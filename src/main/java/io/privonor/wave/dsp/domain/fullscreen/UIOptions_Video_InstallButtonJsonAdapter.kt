/*
 * Reads and writes UIOptions.Video.InstallButton as a JSON object in which icon and timeout are
 * required and animationType is optional. fromJson collects the keys in any order into nullable
 * locals and checks for the required ones only once the object is closed. A required key that is
 * present but null and one that is missing throw different errors. toJson writes the three names
 * in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.domain.ImageResource

public class UIOptions_Video_InstallButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UIOptions.Video.InstallButton>() {
  /**
   * Each name's index is the value selectName returns for it, so this order must stay in line with
   * the branches 0 to 2 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "timeout",
      "animationType")

  private val imageResourceAdapter: JsonAdapter<ImageResource> =
      moshi.adapter<ImageResource>(ImageResource::class.java, emptySet(), "icon")

  /**
   * The adapter is not wrapped as nullable, unlike animationTypeAdapter, because timeout is a
   * required field.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "timeout")

  private val animationTypeAdapter: JsonAdapter<UIOptions.Video.InstallButton.AnimationType?> =
      moshi.adapter<UIOptions.Video.InstallButton.AnimationType?>(UIOptions.Video.InstallButton.AnimationType::class.java,
      emptySet(), "animationType")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(UIOptions.Video.InstallButton)") }

  public override fun fromJson(reader: JsonReader): UIOptions.Video.InstallButton {
    var icon: ImageResource? = null
    var timeout: Long? = null
    var animationType: UIOptions.Video.InstallButton.AnimationType? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null for icon fails here with an unexpected-null error that names the
            // key, instead of being treated as absent.
            icon = imageResourceAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("icon",
                "icon", reader)
        }
        1 -> {
            timeout = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("timeout",
                "timeout", reader)
        }
        2 -> {
            // animationType may be null or absent, and both cases leave it null.
            animationType = animationTypeAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A key that never appeared fails with a missing-property error; for example, {"icon": {...}}
    // with no timeout throws for timeout.
    return UIOptions.Video.InstallButton(
        icon = icon ?: throw JsonUtil.missingProperty("icon", "icon", reader),
        timeout = timeout ?: throw JsonUtil.missingProperty("timeout", "timeout", reader),
        animationType = animationType,
    )
  }

  /**
   * Throws on a null value; the three fields are then written in the order icon, timeout,
   * animationType.
   */
  public override fun toJson(writer: JsonWriter, `value`: UIOptions.Video.InstallButton?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("icon")
    imageResourceAdapter.toJson(writer, value.icon)

    writer.name("timeout")
    longAdapter.toJson(writer, value.timeout)

    writer.name("animationType")
    animationTypeAdapter.toJson(writer, value.animationType)

    writer.endObject()
  }
}
