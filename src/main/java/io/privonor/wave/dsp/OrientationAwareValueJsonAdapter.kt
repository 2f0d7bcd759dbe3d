/*
 * Converts OrientationAwareValue to and from a JSON object with portrait and landscape keys. A
 * single Moshi adapter for the one type argument T reads and writes both fields. The constructor
 * checks that exactly one type is supplied before that adapter is built; fromJson accepts keys in
 * any order, and toJson writes both.
 */
package io.privonor.wave.dsp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class OrientationAwareValueJsonAdapter<T : Any>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<OrientationAwareValue<T>>() {
  init {
      require(types.size == 1) {
          "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
      }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("portrait",
      "landscape")

  /**
   * The init check runs before this initializer, so types[0] exists here.
   */
  private val typeAdapter: JsonAdapter<T?> =
      moshi.adapter(types.get(0), emptySet(), "portrait")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OrientationAwareValue").append(')')
  }

  override fun fromJson(reader: JsonReader): OrientationAwareValue<T> {
    reader.beginObject()

    var portrait: T? = null
    var landscape: T? = null
    while (reader.hasNext()) {
      // Gives 0 for portrait, 1 for landscape and -1 for any other key, following the order of the
      // options.
      when (reader.selectName(this.options)) {
        0 -> {

          // A repeated key overwrites the earlier value, and a missing key leaves its field null.
          portrait = this.typeAdapter.fromJson(reader)
        }
        1 -> {

            landscape = this.typeAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, so extra fields don't make
          // parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrientationAwareValue<T>(
        portrait = portrait,
        landscape = landscape
    )
  }

  override fun toJson(writer: JsonWriter, value: OrientationAwareValue<T>?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("portrait")


    // A null field is still passed to the T adapter, so the output carries both keys.
    typeAdapter.toJson(writer, value.portrait)

    writer.name("landscape")

        typeAdapter.toJson(writer, value.landscape)

    writer.endObject()
  }
}
