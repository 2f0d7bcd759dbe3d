/*
 * Converts VastContent.VideoClicks to and from JSON, with a nullable clickThrough string and a
 * non-null set of clickTrackings strings. fromJson clears one mask bit per key it reads. With both
 * keys present it builds the object directly. Otherwise it uses the cached default-arguments
 * constructor, so a missing clickTrackings takes its declared default. An explicit null for
 * clickTrackings fails instead. toJson writes both keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.Types as GenericTypes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class VastContent_VideoClicksJsonAdapter(moshi: Moshi) : JsonAdapter<VastContent.VideoClicks>() {
    /**
     * Index 0 is clickThrough and index 1 is clickTrackings, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clickThrough", "clickTrackings")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "clickThrough")
    /**
     * The element type is lost to erasure, so the Set<String> type is built explicitly with
     * newParameterizedType to get an adapter that decodes each element as a String.
     */
    private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter(GenericTypes.newParameterizedType(Set::class.java, String::class.java), emptySet(), "clickTrackings")

    @Volatile
    private var constructorRef: Constructor<VastContent.VideoClicks>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(VastContent.VideoClicks)"
    
    override fun fromJson(reader: JsonReader): VastContent.VideoClicks = kotlin.run {
    reader.beginObject()
    var clickThrough0: String? = null
    var clickTrackings1: Set<String>? = null
    // Bit 0 marks clickThrough as read and bit 1 marks clickTrackings. Bits left set mean the
    // property takes its default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> kotlin.run {
          reader.skipName()
          reader.skipValue()
        }
        0 -> kotlin.run {
          clickThrough0 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> kotlin.run {
          clickTrackings1 = setOfStringAdapter.fromJson(reader)
          // A JSON null for this non-null property throws a JsonDataException naming the property
          // and the reader path. A missing key does not reach this check and falls back to the
          // default.
          if (clickTrackings1 == null) {
            throw JsonUtil.unexpectedNull("clickTrackings", "clickTrackings", reader)
          }
          mask0 = mask0 and 0x2.inv()
        }
        else -> {}
      }
    }
    reader.endObject()
    // every property was read, so no default has to be applied
    if (mask0 == 0xfffffffc.toInt()) {
      VastContent.VideoClicks(
        clickThrough0,
        clickTrackings1 as Set<String>
      )
    } else {
      // missing properties take their defaults through the synthetic default-arguments constructor
      val localConstructor: Constructor<VastContent.VideoClicks> = this.constructorRef
        ?: VastContent.VideoClicks::class.java.getDeclaredConstructor(
          String::class.java,
          Set::class.java,
          Int::class.javaPrimitiveType,
          JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // If clickTrackings was absent, clickTrackings1 is null here, but bit 1 is still set, so the
      // constructor uses the default in its place.
      localConstructor.newInstance(
        clickThrough0,
        clickTrackings1,
        mask0,
        null
      )
    }
  }
    
    override fun toJson(writer: JsonWriter, value: VastContent.VideoClicks?): Unit = kotlin.run {
    // Null is rejected, so callers that need nullable values must use nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clickThrough")
    stringAdapter.toJson(writer, value.clickThrough)
    writer.name("clickTrackings")
    setOfStringAdapter.toJson(writer, value.clickTrackings)
    writer.endObject()
    
  }
}
