/*
 * Converts VideoConfig to and from JSON with five keys: three booleans, a player type and a
 * nullable timeout. fromJson reads keys in any order, rejects JSON null for the four non-null
 * properties, and clears one mask bit per key read. If all five keys appear, it uses the normal
 * constructor. Otherwise the cached default-arguments constructor fills the missing ones from
 * VideoConfig's defaults. toJson writes all five keys in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.utils.media.JPlayer
import java.lang.reflect.Constructor

class VideoConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VideoConfig>() {
    /**
     * The indices are 0 through 4 in this order, and each index both selects a when branch and
     * names the mask bit that branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("useUrlAsFallbackPlayingMethod", "checkCacheValidity", "cacheVideos", "playerType", "playbackTimeout")
    /**
     * Shared by the three Boolean properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "useUrlAsFallbackPlayingMethod")
    private val playerTypeAdapter: JsonAdapter<JPlayer.PlayerType> = moshi.adapter(JPlayer.PlayerType::class.java, emptySet(), "playerType")
    /**
     * The boxed Long type is requested so that JSON null can be decoded for the nullable
     * playbackTimeout.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "playbackTimeout")

    @Volatile
    private var constructorRef: Constructor<VideoConfig>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(VideoConfig)"
    
    override fun fromJson(reader: JsonReader): VideoConfig = kotlin.run {
    reader.beginObject()
    // placeholders only; unread properties get their real defaults from the constructor
    var useUrlAsFallbackPlayingMethod0: Boolean = false
    var checkCacheValidity1: Boolean = false
    var cacheVideos2: Boolean = false
    var playerType3: JPlayer.PlayerType? = null
    var playbackTimeout4: Long? = null
    // Bit 0 is useUrlAsFallbackPlayingMethod, bit 1 checkCacheValidity, bit 2 cacheVideos, bit 3
    // playerType and bit 4 playbackTimeout. A bit still set after the loop selects that property's
    // default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> kotlin.run {
          // Unknown keys are skipped with their values, so extra fields do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> kotlin.run {
          // An explicit null for a non-null Boolean throws a JsonDataException instead of falling
          // back to the default.
          useUrlAsFallbackPlayingMethod0 = booleanAdapter.fromJson(reader)
            ?: throw JsonUtil.unexpectedNull("useUrlAsFallbackPlayingMethod", "useUrlAsFallbackPlayingMethod", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> kotlin.run {
          checkCacheValidity1 = booleanAdapter.fromJson(reader)
            ?: throw JsonUtil.unexpectedNull("checkCacheValidity", "checkCacheValidity", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> kotlin.run {
          cacheVideos2 = booleanAdapter.fromJson(reader)
            ?: throw JsonUtil.unexpectedNull("cacheVideos", "cacheVideos", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> kotlin.run {
          // The enum value is decoded by whatever adapter Moshi supplies for JPlayer.PlayerType,
          // and a null result is rejected below.
          playerType3 = playerTypeAdapter.fromJson(reader)
          if (playerType3 == null) {
            throw JsonUtil.unexpectedNull("playerType", "playerType", reader)
          }
          mask0 = mask0 and 0x8.inv()
        }
        4 -> kotlin.run {
          // A JSON null is stored as-is and still clears bit 4, so an explicit null keeps null
          // rather than the default.
          playbackTimeout4 = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        else -> {}
      }
    }
    reader.endObject()
    // every property was read, so no default has to be applied
    if (mask0 == 0xffffffe0.toInt()) {
      VideoConfig(
        useUrlAsFallbackPlayingMethod0,
        checkCacheValidity1,
        cacheVideos2,
        playerType3 as JPlayer.PlayerType,
        playbackTimeout4
      )
    } else {
      // missing properties take their defaults through the synthetic default-arguments constructor
      val localConstructor: Constructor<VideoConfig> = this.constructorRef
        ?: VideoConfig::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          JPlayer.PlayerType::class.java,
          Long::class.javaObjectType,
          Int::class.javaPrimitiveType,
          JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // The placeholder false and null values are passed for unread properties, but their set mask
      // bits make the constructor ignore them.
      localConstructor.newInstance(
        useUrlAsFallbackPlayingMethod0,
        checkCacheValidity1,
        cacheVideos2,
        playerType3,
        playbackTimeout4,
        mask0,
        null
      )
    }
  }
    
    override fun toJson(writer: JsonWriter, value: VideoConfig?): Unit = kotlin.run {
    // Null is rejected, so callers that need nullable values must use nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All five keys are written, including playbackTimeout even when it is null.
    writer.name("useUrlAsFallbackPlayingMethod")
    booleanAdapter.toJson(writer, value.useUrlAsFallbackPlayingMethod)
    writer.name("checkCacheValidity")
    booleanAdapter.toJson(writer, value.checkCacheValidity)
    writer.name("cacheVideos")
    booleanAdapter.toJson(writer, value.cacheVideos)
    writer.name("playerType")
    playerTypeAdapter.toJson(writer, value.playerType)
    writer.name("playbackTimeout")
    longAdapter.toJson(writer, value.playbackTimeout)
    writer.endObject()
    
  }
}
