/*
 * Converts VastContent.Verification to and from a JSON object whose three keys each hold a
 * nullable string. fromJson reads keys in any order and records each one it sees in a bitmask.
 * When all three are present it calls the normal constructor. Otherwise it looks up the
 * default-arguments constructor once, caches it, and passes the mask so that absent keys take
 * their declared defaults. toJson always writes the three keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class VastContent_VerificationJsonAdapter(moshi: Moshi) : JsonAdapter<VastContent.Verification>() {
    /**
     * The order of these names sets the indices that selectName returns (0 vendor, 1
     * javascriptResource, 2 verificationParameters), so it must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendor", "javascriptResource", "verificationParameters")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "vendor")

    /**
     * The reflective lookup is cached here, and volatile makes the write visible to other threads.
     * Two threads racing may both look it up, but either result works.
     */
    @Volatile
    private var constructorRef: Constructor<VastContent.Verification>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Verification)"
    
    override fun fromJson(reader: JsonReader): VastContent.Verification = kotlin.run {
    reader.beginObject()
    var vendor0: String? = null
    var javascriptResource1: String? = null
    var verificationParameters2: String? = null
    // All bits start set, and reading a key clears its bit: bit 0 is vendor, bit 1 is
    // javascriptResource, bit 2 is verificationParameters. A bit still set tells the
    // default-arguments constructor to use that property's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> kotlin.run {
          // Unknown keys are skipped along with their values, so extra JSON fields are ignored
          // instead of failing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> kotlin.run {
          // JSON null is accepted here because the property is a nullable String, and it still
          // counts as read.
          vendor0 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> kotlin.run {
          javascriptResource1 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> kotlin.run {
          verificationParameters2 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        else -> {}
      }
    }
    reader.endObject()
    // every property was read, so no default has to be applied
    if (mask0 == 0xfffffff8.toInt()) {
      VastContent.Verification(
        vendor0,
        javascriptResource1,
        verificationParameters2
      )
    } else {
      // missing properties take their defaults through the synthetic default-arguments constructor
      val localConstructor: Constructor<VastContent.Verification> = this.constructorRef
        ?: VastContent.Verification::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // The constructor takes the mask followed by a marker argument passed as null. With mask
      // 0xfffffffe, the values read for the two unset fields are ignored and their defaults are
      // used.
      localConstructor.newInstance(
        vendor0,
        javascriptResource1,
        verificationParameters2,
        mask0,
        null
      )
    }
  }
    
    override fun toJson(writer: JsonWriter, value: VastContent.Verification?): Unit = kotlin.run {
    // Null is rejected here, so callers that need to write nullable values must use nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vendor")
    stringAdapter.toJson(writer, value.vendor)
    writer.name("javascriptResource")
    stringAdapter.toJson(writer, value.javascriptResource)
    writer.name("verificationParameters")
    stringAdapter.toJson(writer, value.verificationParameters)
    writer.endObject()
    
  }
}
