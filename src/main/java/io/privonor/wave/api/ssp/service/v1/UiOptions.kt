/*
 * Defines immutable proto2 messages for UI display options, along with the Wire adapters that
 * size, encode, decode and redact them. UiOptions holds an optional Video block, an optional EC
 * block and a flag. Video nests install, click, progress-bar and pop-up settings, and both Video
 * and EC reuse the shared SkipButton, which may carry a Countdown. Each companion ADAPTER
 * delegates to its children's adapters, so encoding and decoding walk the tree from the top down,
 * and CREATOR sends Android parcelling through the same adapter. Tags an adapter does not read,
 * and enum numbers with no constant, are kept in unknownFields and written back out.
 */
package io.privonor.wave.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.WireField.Label.REQUIRED
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Root message with three optional fields: video on tag 1, ec on tag 2 and product_page_overlay on
 * tag 6. Tags 3 to 5 are not read by this class's adapter, so if they appear on the wire they end
 * up in unknownFields. All fields are read-only vals. null means the field was absent, which
 * proto2 keeps distinct from false or an empty message.
 */
class UiOptions(
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video#ADAPTER",
    schemaIndex = 0,
  )
  public val video: Video? = null,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}EC#ADAPTER",
    schemaIndex = 1,
  )
  public val ec: EC? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 2,
  )
  public val product_page_overlay: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<UiOptions, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder path is hidden from Kotlin callers and throws if reached, so instances are made
   * with the constructor or copy instead.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Each parameter defaults to the current value, so naming only the fields to change yields a new
   * instance with the rest unchanged. unknownFields are carried over unless replaced, which is how
   * redact drops them.
   */
  public fun copy(
    video: Video? = this.video,
    ec: EC? = this.ec,
    product_page_overlay: Boolean? = this.product_page_overlay,
    unknownFields: ByteString = this.unknownFields,
  ): UiOptions = UiOptions(video, ec, product_page_overlay, unknownFields)

  /**
   * Unknown fields take part in equality. Two messages with the same known fields are unequal if
   * one decoded an extra tag the other lacked. Nested messages are compared with their own equals,
   * so the check goes all the way down.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UiOptions) return false
    if (unknownFields != other.unknownFields) return false
    if (video != other.video) return false
    if (ec != other.ec) return false
    if (product_page_overlay != other.product_page_overlay) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed. Since
   * every field is a val, the cached value cannot go stale. A hash that really works out to 0 is
   * simply recomputed on each call. The value is ((u*37 + video)*37 + ec)*37 + overlay, where
   * absent fields count as 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (video?.hashCode() ?: 0)
      result = result * 37 + (ec?.hashCode() ?: 0)
      result = result * 37 + (product_page_overlay?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed. A UiOptions with just the flag set prints as
   * UiOptions{product_page_overlay=true}, and one with nothing set prints as UiOptions{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (video != null) result += """video=$video"""
    if (ec != null) result += """ec=$ec"""
    if (product_page_overlay != null) result += """product_page_overlay=$product_page_overlay"""
    return result.joinToString(prefix = "UiOptions{", separator = ", ", postfix = "}")
  }

  /**
   * Video settings carried on tag 1 of UiOptions. It holds install_button (tag 2), skip_button
   * (tag 3), completion (tag 4), progress_bar (tag 5), sound (tag 6), click_button (tag 7) and
   * pop_up (tag 8). Tag 1 is not read here, so it goes to unknownFields if present. skip_button
   * uses the SkipButton type shared with EC, not a Video-specific one.
   */
  public class Video(
    @field:WireField(
      tag = 2,
      adapter =
          "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}InstallButton#ADAPTER",
      schemaIndex = 0,
    )
    public val install_button: InstallButton? = null,
    @field:WireField(
      tag = 3,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton#ADAPTER",
      schemaIndex = 1,
    )
    public val skip_button: SkipButton? = null,
    @field:WireField(
      tag = 4,
      adapter =
          "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}CompletionType#ADAPTER",
      schemaIndex = 2,
    )
    public val completion: CompletionType? = null,
    @field:WireField(
      tag = 5,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}ProgressBar#ADAPTER",
      schemaIndex = 3,
    )
    public val progress_bar: ProgressBar? = null,
    @field:WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 4,
    )
    public val sound: Boolean? = null,
    @field:WireField(
      tag = 7,
      adapter =
          "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}ClickButton#ADAPTER",
      schemaIndex = 5,
    )
    public val click_button: ClickButton? = null,
    @field:WireField(
      tag = 8,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}PopUp#ADAPTER",
      schemaIndex = 6,
    )
    public val pop_up: PopUp? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<Video, Nothing>(ADAPTER, unknownFields) {
    // The same hidden builder stub as on the root message. It exists only to satisfy the base
    // class and throws AssertionError if it is ever called.
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Child messages are passed by reference into the new Video. This is fine because every
    // message here is immutable, so sharing a child between two parents cannot change either one.
    public fun copy(
      install_button: InstallButton? = this.install_button,
      skip_button: SkipButton? = this.skip_button,
      completion: CompletionType? = this.completion,
      progress_bar: ProgressBar? = this.progress_bar,
      sound: Boolean? = this.sound,
      click_button: ClickButton? = this.click_button,
      pop_up: PopUp? = this.pop_up,
      unknownFields: ByteString = this.unknownFields,
    ): Video = Video(install_button, skip_button, completion, progress_bar, sound, click_button,
        pop_up, unknownFields)

    // Fields are compared in declaration order after unknownFields. The order only affects how
    // early a mismatch returns, not the result.
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Video) return false
      if (unknownFields != other.unknownFields) return false
      if (install_button != other.install_button) return false
      if (skip_button != other.skip_button) return false
      if (completion != other.completion) return false
      if (progress_bar != other.progress_bar) return false
      if (sound != other.sound) return false
      if (click_button != other.click_button) return false
      if (pop_up != other.pop_up) return false
      return true
    }

    // completion is an enum, and an enum's hashCode is identity-based in the JVM, so a Video's
    // hash can differ between processes. Use it only within one run, not as a persisted key.
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (install_button?.hashCode() ?: 0)
        result = result * 37 + (skip_button?.hashCode() ?: 0)
        result = result * 37 + (completion?.hashCode() ?: 0)
        result = result * 37 + (progress_bar?.hashCode() ?: 0)
        result = result * 37 + (sound?.hashCode() ?: 0)
        result = result * 37 + (click_button?.hashCode() ?: 0)
        result = result * 37 + (pop_up?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    // Nested messages print through their own toString, so a Video with a progress bar shows as
    // Video{progress_bar=ProgressBar{hide=true}}.
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (install_button != null) result += """install_button=$install_button"""
      if (skip_button != null) result += """skip_button=$skip_button"""
      if (completion != null) result += """completion=$completion"""
      if (progress_bar != null) result += """progress_bar=$progress_bar"""
      if (sound != null) result += """sound=$sound"""
      if (click_button != null) result += """click_button=$click_button"""
      if (pop_up != null) result += """pop_up=$pop_up"""
      return result.joinToString(prefix = "Video{", separator = ", ", postfix = "}")
    }

    // Install button settings: an icon string on tag 1, a timeout on tag 2 read as an unsigned
    // 32-bit varint, and an animation enum on tag 3. Because timeout is a Kotlin Int, a wire value
    // of 3000000000 appears here as -1294967296. Callers that need the unsigned value should widen
    // it with toUInt or mask it.
    public class InstallButton(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0,
      )
      public val icon: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 1,
      )
      public val timeout: Int? = null,
      @field:WireField(
        tag = 3,
        adapter =
            "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}Video${'$'}InstallButton${'$'}AnimationType#ADAPTER",
        schemaIndex = 2,
      )
      public val animated: AnimationType? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<InstallButton, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      public fun copy(
        icon: String? = this.icon,
        timeout: Int? = this.timeout,
        animated: AnimationType? = this.animated,
        unknownFields: ByteString = this.unknownFields,
      ): InstallButton = InstallButton(icon, timeout, animated, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is InstallButton) return false
        if (unknownFields != other.unknownFields) return false
        if (icon != other.icon) return false
        if (timeout != other.timeout) return false
        if (animated != other.animated) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (icon?.hashCode() ?: 0)
          result = result * 37 + (timeout?.hashCode() ?: 0)
          result = result * 37 + (animated?.hashCode() ?: 0)
          hashCode = result
        }
        return result
      }

      /**
       * String fields pass through Wire's sanitize helper before printing. Numbers and enum names
       * are printed as they are.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (icon != null) result += """icon=${sanitize(icon)}"""
        if (timeout != null) result += """timeout=$timeout"""
        if (animated != null) result += """animated=$animated"""
        return result.joinToString(prefix = "InstallButton{", separator = ", ", postfix = "}")
      }

      /**
       * Animation styles keyed by wire number 1 to 4. The number, not the declaration order, is
       * what is encoded, so reordering constants is harmless but changing a number breaks
       * compatibility with existing data.
       */
      public enum class AnimationType(
        override val `value`: Int,
      ) : WireEnum {
        WOBBLE(1),
        SCALE(2),
        OPACITY(3),
        SPARKLES(4),
        ;

        public companion object {
          /**
           * The enum adapter resolves wire numbers through fromValue below. When fromValue returns
           * null, decoding throws EnumConstantNotFoundException, which the InstallButton decoder
           * catches.
           */
          @JvmField
          public val ADAPTER: ProtoAdapter<AnimationType> = object :
              EnumAdapter<AnimationType>(AnimationType::class, PROTO_2, null) {
            override fun fromValue(`value`: Int): AnimationType? = AnimationType.fromValue(`value`)
          }

          /**
           * This is a total mapping for 1 to 4 only. 0, negative numbers and anything above 4
           * return null instead of a constant.
           */
          @JvmStatic
          public fun fromValue(`value`: Int): AnimationType? = when (`value`) {
            1 -> WOBBLE
            2 -> SCALE
            3 -> OPACITY
            4 -> SPARKLES
            else -> null
          }
        }
      }

      public companion object {
        /**
         * Adapter for InstallButton as a length-delimited field. Video's adapter calls it for tag
         * 2, both to size the nested bytes and to read them.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<InstallButton> = object : ProtoAdapter<InstallButton>(
          FieldEncoding.LENGTH_DELIMITED,
          InstallButton::class,
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.InstallButton",
          PROTO_2,
          null,
          "ssp/service/v1/ui_options.proto"
        ) {
          // The sum must match exactly what encode writes, because ProtoWriter uses it for the
          // length prefix of an enclosing message. Null fields add nothing. With timeout 300 and
          // animated SPARKLES, the sizes are 1+2 for the timeout varint and 1+1 for the enum,
          // giving 5 bytes.
          override fun encodedSize(`value`: InstallButton): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.icon)
            size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.timeout)
            size += AnimationType.ADAPTER.encodedSizeWithTag(3, value.animated)
            return size
          }

          // Known fields are written in ascending tag order, followed by unknown fields as raw
          // bytes. A non-null false or 0 is still written, because there is no default-value check
          // here.
          override fun encode(writer: ProtoWriter, `value`: InstallButton) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.icon)
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
            AnimationType.ADAPTER.encodeWithTag(writer, 3, value.animated)
            writer.writeBytes(value.unknownFields)
          }

          // ReverseProtoWriter fills its buffer from the end toward the start, so calls run in the
          // opposite order: unknown fields first, then the highest tag. The finished bytes then
          // match the forward encoder's order. Any new field must be added to both encoders, in
          // mirrored positions.
          override fun encode(writer: ReverseProtoWriter, `value`: InstallButton) {
            writer.writeBytes(value.unknownFields)
            AnimationType.ADAPTER.encodeWithTag(writer, 3, value.animated)
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.icon)
          }

          // forEachTag reads until the end of this message's bytes and returns the unknown fields
          // it collected. If a tag repeats, the later value overwrites the earlier one because
          // each branch is a plain assignment.
          override fun decode(reader: ProtoReader): InstallButton {
            var icon: String? = null
            var timeout: Int? = null
            var animated: AnimationType? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> icon = ProtoAdapter.STRING.decode(reader)
                2 -> timeout = ProtoAdapter.UINT32.decode(reader)
                // A number with no AnimationType constant leaves animated null and is stored as an
                // unknown varint on tag 3 instead of failing the whole decode. Re-encoding
                // therefore still emits it. A wire value of 9, for example, round-trips unchanged.
                3 -> try {
                  animated = AnimationType.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.`value`.toLong())
                }
                else -> reader.readUnknownField(tag)
              }
            }
            return InstallButton(
              icon = icon,
              timeout = timeout,
              animated = animated,
              unknownFields = unknownFields
            )
          }

          // Redaction only clears unknownFields. icon, timeout and animated are kept, since this
          // message has no children to redact.
          override fun redact(`value`: InstallButton): InstallButton = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        /**
         * Parcelable support for Android. The creator rebuilds an InstallButton by decoding its
         * protobuf bytes with ADAPTER, so parcels carry the same format as the wire.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<InstallButton> = AndroidMessage.newCreator(ADAPTER)

        /**
         * Fixed serialization version for Java serialization of this message class.
         */
        private const val serialVersionUID: Long = 0L
      }
    }

    // End-of-playback behaviour keyed by wire numbers 1 to 3. Video's decoder sends any other
    // number to unknownFields on tag 4, leaving completion null.
    public enum class CompletionType(
      override val `value`: Int,
    ) : WireEnum {
      SKIP(1),
      LOOP(2),
      FREEZE(3),
      ;

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<CompletionType> = object :
            EnumAdapter<CompletionType>(CompletionType::class, PROTO_2, null) {
          override fun fromValue(`value`: Int): CompletionType? = CompletionType.fromValue(`value`)
        }

        @JvmStatic
        public fun fromValue(`value`: Int): CompletionType? = when (`value`) {
          1 -> SKIP
          2 -> LOOP
          3 -> FREEZE
          else -> null
        }
      }
    }

    // Progress bar settings: a hide flag on tag 1 and a speed double on tag 2, stored as a fixed
    // 64-bit value. The class places no bounds on speed, so zero, negative and NaN values decode
    // and encode like any other double.
    public class ProgressBar(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 0,
      )
      public val hide: Boolean? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
        schemaIndex = 1,
      )
      public val speed: Double? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<ProgressBar, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      public fun copy(
        hide: Boolean? = this.hide,
        speed: Double? = this.speed,
        unknownFields: ByteString = this.unknownFields,
      ): ProgressBar = ProgressBar(hide, speed, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProgressBar) return false
        if (unknownFields != other.unknownFields) return false
        if (hide != other.hide) return false
        if (speed != other.speed) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (hide?.hashCode() ?: 0)
          result = result * 37 + (speed?.hashCode() ?: 0)
          hashCode = result
        }
        return result
      }

      override fun toString(): String {
        val result = mutableListOf<String>()
        if (hide != null) result += """hide=$hide"""
        if (speed != null) result += """speed=$speed"""
        return result.joinToString(prefix = "ProgressBar{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<ProgressBar> = object : ProtoAdapter<ProgressBar>(
          FieldEncoding.LENGTH_DELIMITED,
          ProgressBar::class,
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.ProgressBar",
          PROTO_2,
          null,
          "ssp/service/v1/ui_options.proto"
        ) {
          // A double always takes 8 bytes plus a 1-byte key. So hide=false with speed=1.5 sizes to
          // 2 + 9 = 11 bytes. false still counts because it is non-null.
          override fun encodedSize(`value`: ProgressBar): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.hide)
            size += ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.speed)
            return size
          }

          override fun encode(writer: ProtoWriter, `value`: ProgressBar) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.hide)
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.speed)
            writer.writeBytes(value.unknownFields)
          }

          override fun encode(writer: ReverseProtoWriter, `value`: ProgressBar) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.speed)
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.hide)
          }

          // Only tags 1 and 2 are decoded. Anything else, including a tag some other schema added
          // later, is kept as unknown bytes and survives a round trip.
          override fun decode(reader: ProtoReader): ProgressBar {
            var hide: Boolean? = null
            var speed: Double? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> hide = ProtoAdapter.BOOL.decode(reader)
                2 -> speed = ProtoAdapter.DOUBLE.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return ProgressBar(
              hide = hide,
              speed = speed,
              unknownFields = unknownFields
            )
          }

          // Clears only unknownFields. hide and speed are kept.
          override fun redact(`value`: ProgressBar): ProgressBar = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<ProgressBar> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Click button text and two colour strings on tags 1 to 3. The class does not check the
    // colours' format, so any text the sender supplies is stored as given.
    public class ClickButton(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0,
      )
      public val text: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1,
      )
      public val color: String? = null,
      @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2,
      )
      public val color_text: String? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<ClickButton, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      public fun copy(
        text: String? = this.text,
        color: String? = this.color,
        color_text: String? = this.color_text,
        unknownFields: ByteString = this.unknownFields,
      ): ClickButton = ClickButton(text, color, color_text, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ClickButton) return false
        if (unknownFields != other.unknownFields) return false
        if (text != other.text) return false
        if (color != other.color) return false
        if (color_text != other.color_text) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (text?.hashCode() ?: 0)
          result = result * 37 + (color?.hashCode() ?: 0)
          result = result * 37 + (color_text?.hashCode() ?: 0)
          hashCode = result
        }
        return result
      }

      /**
       * All three fields are strings, so every part present is sanitized. Absent ones are left out
       * rather than printed as null.
       */
      override fun toString(): String {
        val result = mutableListOf<String>()
        if (text != null) result += """text=${sanitize(text)}"""
        if (color != null) result += """color=${sanitize(color)}"""
        if (color_text != null) result += """color_text=${sanitize(color_text)}"""
        return result.joinToString(prefix = "ClickButton{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<ClickButton> = object : ProtoAdapter<ClickButton>(
          FieldEncoding.LENGTH_DELIMITED,
          ClickButton::class,
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.ClickButton",
          PROTO_2,
          null,
          "ssp/service/v1/ui_options.proto"
        ) {
          // Each string costs a 1-byte key, a length varint and its UTF-8 bytes. A text of "Go"
          // with no colours therefore sizes to 1 + 1 + 2 = 4 bytes.
          override fun encodedSize(`value`: ClickButton): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text)
            size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.color)
            size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.color_text)
            return size
          }

          override fun encode(writer: ProtoWriter, `value`: ClickButton) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.color)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.color_text)
            writer.writeBytes(value.unknownFields)
          }

          override fun encode(writer: ReverseProtoWriter, `value`: ClickButton) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.color_text)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.color)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
          }

          // A repeated tag keeps only the last string read, because each branch reassigns its
          // local variable.
          override fun decode(reader: ProtoReader): ClickButton {
            var text: String? = null
            var color: String? = null
            var color_text: String? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> text = ProtoAdapter.STRING.decode(reader)
                2 -> color = ProtoAdapter.STRING.decode(reader)
                3 -> color_text = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return ClickButton(
              text = text,
              color = color,
              color_text = color_text,
              unknownFields = unknownFields
            )
          }

          override fun redact(`value`: ClickButton): ClickButton = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<ClickButton> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    // Pop-up settings: title, icon and rating as strings on tags 1 to 3, and timeout and
    // minimize_timeout as unsigned 32-bit varints on tags 4 and 5. As with InstallButton.timeout,
    // values of 2^31 and above read back as negative Ints. rating is a string, so no numeric check
    // is applied to it.
    public class PopUp(
      @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0,
      )
      public val title: String? = null,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1,
      )
      public val icon: String? = null,
      @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2,
      )
      public val rating: String? = null,
      @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 3,
      )
      public val timeout: Int? = null,
      @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        schemaIndex = 4,
      )
      public val minimize_timeout: Int? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<PopUp, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      /**
       * Defaults keep every current field, so copy(timeout = 5) changes only the timeout and keeps
       * the other four fields and the unknown bytes.
       */
      public fun copy(
        title: String? = this.title,
        icon: String? = this.icon,
        rating: String? = this.rating,
        timeout: Int? = this.timeout,
        minimize_timeout: Int? = this.minimize_timeout,
        unknownFields: ByteString = this.unknownFields,
      ): PopUp = PopUp(title, icon, rating, timeout, minimize_timeout, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PopUp) return false
        if (unknownFields != other.unknownFields) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (rating != other.rating) return false
        if (timeout != other.timeout) return false
        if (minimize_timeout != other.minimize_timeout) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + (title?.hashCode() ?: 0)
          result = result * 37 + (icon?.hashCode() ?: 0)
          result = result * 37 + (rating?.hashCode() ?: 0)
          result = result * 37 + (timeout?.hashCode() ?: 0)
          result = result * 37 + (minimize_timeout?.hashCode() ?: 0)
          hashCode = result
        }
        return result
      }

      override fun toString(): String {
        val result = mutableListOf<String>()
        if (title != null) result += """title=${sanitize(title)}"""
        if (icon != null) result += """icon=${sanitize(icon)}"""
        if (rating != null) result += """rating=${sanitize(rating)}"""
        if (timeout != null) result += """timeout=$timeout"""
        if (minimize_timeout != null) result += """minimize_timeout=$minimize_timeout"""
        return result.joinToString(prefix = "PopUp{", separator = ", ", postfix = "}")
      }

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<PopUp> = object : ProtoAdapter<PopUp>(
          FieldEncoding.LENGTH_DELIMITED,
          PopUp::class,
          "type.googleapis.com/ssp.service.v1.UiOptions.Video.PopUp",
          PROTO_2,
          null,
          "ssp/service/v1/ui_options.proto"
        ) {
          // A uint32 varint grows with its value. A timeout of 5 costs 2 bytes with its key, 300
          // costs 3, and a negative Int costs 6 because it is sent as a five-byte unsigned varint.
          override fun encodedSize(`value`: PopUp): Int {
            var size = value.unknownFields.size
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.title)
            size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.icon)
            size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.rating)
            size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.timeout)
            size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.minimize_timeout)
            return size
          }

          override fun encode(writer: ProtoWriter, `value`: PopUp) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.icon)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rating)
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.timeout)
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.minimize_timeout)
            writer.writeBytes(value.unknownFields)
          }

          override fun encode(writer: ReverseProtoWriter, `value`: PopUp) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.minimize_timeout)
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.timeout)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rating)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.icon)
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title)
          }

          // All five fields are optional, so a PopUp decodes even from zero bytes, yielding an
          // instance whose fields are all null.
          override fun decode(reader: ProtoReader): PopUp {
            var title: String? = null
            var icon: String? = null
            var rating: String? = null
            var timeout: Int? = null
            var minimize_timeout: Int? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> title = ProtoAdapter.STRING.decode(reader)
                2 -> icon = ProtoAdapter.STRING.decode(reader)
                3 -> rating = ProtoAdapter.STRING.decode(reader)
                4 -> timeout = ProtoAdapter.UINT32.decode(reader)
                5 -> minimize_timeout = ProtoAdapter.UINT32.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return PopUp(
              title = title,
              icon = icon,
              rating = rating,
              timeout = timeout,
              minimize_timeout = minimize_timeout,
              unknownFields = unknownFields
            )
          }

          override fun redact(`value`: PopUp): PopUp = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<PopUp> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    public companion object {
      /**
       * Adapter for Video. It delegates each child to that child's own adapter, so changing a
       * nested message's encoding needs no edit here unless a tag number changes.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<Video> = object : ProtoAdapter<Video>(
        FieldEncoding.LENGTH_DELIMITED,
        Video::class,
        "type.googleapis.com/ssp.service.v1.UiOptions.Video",
        PROTO_2,
        null,
        "ssp/service/v1/ui_options.proto"
      ) {
        // Nested messages are sized with their tag, a length prefix and their body. A Video
        // holding only an empty ProgressBar costs 1 + 1 + 0 = 2 bytes, and sound=true costs
        // another 2.
        override fun encodedSize(`value`: Video): Int {
          var size = value.unknownFields.size
          size += InstallButton.ADAPTER.encodedSizeWithTag(2, value.install_button)
          size += SkipButton.ADAPTER.encodedSizeWithTag(3, value.skip_button)
          size += CompletionType.ADAPTER.encodedSizeWithTag(4, value.completion)
          size += ProgressBar.ADAPTER.encodedSizeWithTag(5, value.progress_bar)
          size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.sound)
          size += ClickButton.ADAPTER.encodedSizeWithTag(7, value.click_button)
          size += PopUp.ADAPTER.encodedSizeWithTag(8, value.pop_up)
          return size
        }

        // The ascending tag order 2 to 8 is kept so output is deterministic and matches the
        // reverse encoder below.
        override fun encode(writer: ProtoWriter, `value`: Video) {
          InstallButton.ADAPTER.encodeWithTag(writer, 2, value.install_button)
          SkipButton.ADAPTER.encodeWithTag(writer, 3, value.skip_button)
          CompletionType.ADAPTER.encodeWithTag(writer, 4, value.completion)
          ProgressBar.ADAPTER.encodeWithTag(writer, 5, value.progress_bar)
          ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.sound)
          ClickButton.ADAPTER.encodeWithTag(writer, 7, value.click_button)
          PopUp.ADAPTER.encodeWithTag(writer, 8, value.pop_up)
          writer.writeBytes(value.unknownFields)
        }

        // Mirrors the forward encoder from tag 8 down to 2. Writing back to front lets each nested
        // message's length prefix follow its body without a separate sizing pass.
        override fun encode(writer: ReverseProtoWriter, `value`: Video) {
          writer.writeBytes(value.unknownFields)
          PopUp.ADAPTER.encodeWithTag(writer, 8, value.pop_up)
          ClickButton.ADAPTER.encodeWithTag(writer, 7, value.click_button)
          ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.sound)
          ProgressBar.ADAPTER.encodeWithTag(writer, 5, value.progress_bar)
          CompletionType.ADAPTER.encodeWithTag(writer, 4, value.completion)
          SkipButton.ADAPTER.encodeWithTag(writer, 3, value.skip_button)
          InstallButton.ADAPTER.encodeWithTag(writer, 2, value.install_button)
        }

        // Each nested adapter reads its own length-delimited slice from the same reader. A failure
        // inside a child, such as a missing required SkipButton.type, propagates out and aborts
        // the decode of this Video and of everything above it.
        override fun decode(reader: ProtoReader): Video {
          var install_button: InstallButton? = null
          var skip_button: SkipButton? = null
          var completion: CompletionType? = null
          var progress_bar: ProgressBar? = null
          var sound: Boolean? = null
          var click_button: ClickButton? = null
          var pop_up: PopUp? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              2 -> install_button = InstallButton.ADAPTER.decode(reader)
              3 -> skip_button = SkipButton.ADAPTER.decode(reader)
              // An unrecognised completion number is kept as a raw varint on tag 4, and completion
              // stays null. A value of 7 is written back as 7 on re-encode.
              4 -> try {
                completion = CompletionType.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.`value`.toLong())
              }
              5 -> progress_bar = ProgressBar.ADAPTER.decode(reader)
              6 -> sound = ProtoAdapter.BOOL.decode(reader)
              7 -> click_button = ClickButton.ADAPTER.decode(reader)
              8 -> pop_up = PopUp.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return Video(
            install_button = install_button,
            skip_button = skip_button,
            completion = completion,
            progress_bar = progress_bar,
            sound = sound,
            click_button = click_button,
            pop_up = pop_up,
            unknownFields = unknownFields
          )
        }

        // Redacts each nested message through its own adapter and clears unknownFields. completion
        // and sound are scalars with nothing to redact, so copy keeps them.
        override fun redact(`value`: Video): Video = value.copy(
          install_button = value.install_button?.let(InstallButton.ADAPTER::redact),
          skip_button = value.skip_button?.let(SkipButton.ADAPTER::redact),
          progress_bar = value.progress_bar?.let(ProgressBar.ADAPTER::redact),
          click_button = value.click_button?.let(ClickButton.ADAPTER::redact),
          pop_up = value.pop_up?.let(PopUp.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      public val CREATOR: Parcelable.Creator<Video> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * End-card settings on tag 2 of UiOptions: an optional shared SkipButton on tag 1 and a hide
   * flag on tag 2. EC's adapter reads nothing else.
   */
  public class EC(
    @field:WireField(
      tag = 1,
      adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton#ADAPTER",
      schemaIndex = 0,
    )
    public val skip_button: SkipButton? = null,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 1,
    )
    public val hide: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<EC, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public fun copy(
      skip_button: SkipButton? = this.skip_button,
      hide: Boolean? = this.hide,
      unknownFields: ByteString = this.unknownFields,
    ): EC = EC(skip_button, hide, unknownFields)

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is EC) return false
      if (unknownFields != other.unknownFields) return false
      if (skip_button != other.skip_button) return false
      if (hide != other.hide) return false
      return true
    }

    /**
     * skip_button's hash includes its enum type, whose hash is identity-based, so an EC's hashCode
     * is stable only within one process.
     */
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (skip_button?.hashCode() ?: 0)
        result = result * 37 + (hide?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      if (skip_button != null) result += """skip_button=$skip_button"""
      if (hide != null) result += """hide=$hide"""
      return result.joinToString(prefix = "EC{", separator = ", ", postfix = "}")
    }

    public companion object {
      /**
       * Adapter for EC. It sizes and encodes skip_button through SkipButton.ADAPTER and writes
       * hide as a one-byte bool after a one-byte key.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<EC> = object : ProtoAdapter<EC>(
        FieldEncoding.LENGTH_DELIMITED,
        EC::class,
        "type.googleapis.com/ssp.service.v1.UiOptions.EC",
        PROTO_2,
        null,
        "ssp/service/v1/ui_options.proto"
      ) {
        override fun encodedSize(`value`: EC): Int {
          var size = value.unknownFields.size
          size += SkipButton.ADAPTER.encodedSizeWithTag(1, value.skip_button)
          size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.hide)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: EC) {
          SkipButton.ADAPTER.encodeWithTag(writer, 1, value.skip_button)
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, `value`: EC) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
          SkipButton.ADAPTER.encodeWithTag(writer, 1, value.skip_button)
        }

        // If the nested SkipButton lacks its required type, SkipButton.ADAPTER.decode throws and
        // this EC is never built. hide alone decodes fine.
        override fun decode(reader: ProtoReader): EC {
          var skip_button: SkipButton? = null
          var hide: Boolean? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> skip_button = SkipButton.ADAPTER.decode(reader)
              2 -> hide = ProtoAdapter.BOOL.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return EC(
            skip_button = skip_button,
            hide = hide,
            unknownFields = unknownFields
          )
        }

        // Redacts the nested SkipButton, which in turn redacts its Countdown, and clears
        // unknownFields. hide is kept.
        override fun redact(`value`: EC): EC = value.copy(
          skip_button = value.skip_button?.let(SkipButton.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      public val CREATOR: Parcelable.Creator<EC> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  /**
   * Skip button settings shared by Video and EC. type on tag 1 is REQUIRED and non-nullable, so
   * every instance has one and decoding fails without it. timeout on tag 2 is an unsigned 32-bit
   * varint. countdown sits on tag 5, and tags 3 and 4 fall into unknownFields.
   */
  public class SkipButton(
    @field:WireField(
      tag = 1,
      adapter =
          "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton${'$'}Type#ADAPTER",
      label = REQUIRED,
      schemaIndex = 0,
    )
    public val type: Type,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      schemaIndex = 1,
    )
    public val timeout: Int? = null,
    @field:WireField(
      tag = 5,
      adapter =
          "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton${'$'}Countdown#ADAPTER",
      schemaIndex = 2,
    )
    public val countdown: Countdown? = null,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : AndroidMessage<SkipButton, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * type has no null default, so copy always produces a SkipButton that still satisfies the
     * required-field rule.
     */
    public fun copy(
      type: Type = this.type,
      timeout: Int? = this.timeout,
      countdown: Countdown? = this.countdown,
      unknownFields: ByteString = this.unknownFields,
    ): SkipButton = SkipButton(type, timeout, countdown, unknownFields)

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is SkipButton) return false
      if (unknownFields != other.unknownFields) return false
      if (type != other.type) return false
      if (timeout != other.timeout) return false
      if (countdown != other.countdown) return false
      return true
    }

    /**
     * type is non-null and is hashed without the null fallback the optional fields use. Its enum
     * hash is identity-based, so results vary between processes.
     */
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + type.hashCode()
        result = result * 37 + (timeout?.hashCode() ?: 0)
        result = result * 37 + (countdown?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    /**
     * type is always printed because it can never be null. A minimal instance prints as
     * SkipButton{type=SKIP}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """type=$type"""
      if (timeout != null) result += """timeout=$timeout"""
      if (countdown != null) result += """countdown=$countdown"""
      return result.joinToString(prefix = "SkipButton{", separator = ", ", postfix = "}")
    }

    /**
     * Skip button kinds keyed by wire numbers 1 to 5. Countdown declares its own nested Type,
     * which is a different enum despite the shared name.
     */
    public enum class Type(
      override val `value`: Int,
    ) : WireEnum {
      FAST_FORWARD(1),
      SKIP(2),
      CLOSE(3),
      REWARD_GRANTED_SKIP(4),
      REWARD_GRANTED_CLOSE(5),
      ;

      public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Type> = object : EnumAdapter<Type>(Type::class, PROTO_2,
            null) {
          override fun fromValue(`value`: Int): Type? = Type.fromValue(`value`)
        }

        /**
         * Maps only 1 to 5. Any other number returns null, and during decode it becomes an unknown
         * field, leaving the required type empty.
         */
        @JvmStatic
        public fun fromValue(`value`: Int): Type? = when (`value`) {
          1 -> FAST_FORWARD
          2 -> SKIP
          3 -> CLOSE
          4 -> REWARD_GRANTED_SKIP
          5 -> REWARD_GRANTED_CLOSE
          else -> null
        }
      }
    }

    /**
     * Countdown display settings on tag 5 of SkipButton. type on tag 1 is REQUIRED and
     * non-nullable, and an optional hide flag sits on tag 2. Within this class, Type resolves to
     * Countdown.Type, not SkipButton.Type.
     */
    public class Countdown(
      @field:WireField(
        tag = 1,
        adapter =
            "io.privonor.wave.api.ssp.service.v1.UiOptions${'$'}SkipButton${'$'}Countdown${'$'}Type#ADAPTER",
        label = REQUIRED,
        schemaIndex = 0,
      )
      public val type: Type,
      @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 1,
      )
      public val hide: Boolean? = null,
      unknownFields: ByteString = ByteString.EMPTY,
    ) : AndroidMessage<Countdown, Nothing>(ADAPTER, unknownFields) {
      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
      )
      override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

      public fun copy(
        type: Type = this.type,
        hide: Boolean? = this.hide,
        unknownFields: ByteString = this.unknownFields,
      ): Countdown = Countdown(type, hide, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Countdown) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (hide != other.hide) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + type.hashCode()
          result = result * 37 + (hide?.hashCode() ?: 0)
          hashCode = result
        }
        return result
      }

      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """type=$type"""
        if (hide != null) result += """hide=$hide"""
        return result.joinToString(prefix = "Countdown{", separator = ", ", postfix = "}")
      }

      /**
       * Countdown styles keyed by wire numbers 1 to 3. The class sits inside Countdown, so code in
       * Countdown's body refers to it simply as Type.
       */
      public enum class Type(
        override val `value`: Int,
      ) : WireEnum {
        CIRCLE(1),
        REWARD(2),
        REWARD_CIRCLE(3),
        ;

        public companion object {
          @JvmField
          public val ADAPTER: ProtoAdapter<Type> = object : EnumAdapter<Type>(Type::class, PROTO_2,
              null) {
            override fun fromValue(`value`: Int): Type? = Type.fromValue(`value`)
          }

          /**
           * Returns null for numbers outside 1 to 3, which makes the enum adapter throw during
           * decode.
           */
          @JvmStatic
          public fun fromValue(`value`: Int): Type? = when (`value`) {
            1 -> CIRCLE
            2 -> REWARD
            3 -> REWARD_CIRCLE
            else -> null
          }
        }
      }

      public companion object {
        /**
         * Adapter for Countdown. Because type is required and non-null, encodedSize and both
         * encoders always include it, so even a minimal Countdown encodes to at least 2 bytes.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<Countdown> = object : ProtoAdapter<Countdown>(
          FieldEncoding.LENGTH_DELIMITED,
          Countdown::class,
          "type.googleapis.com/ssp.service.v1.UiOptions.SkipButton.Countdown",
          PROTO_2,
          null,
          "ssp/service/v1/ui_options.proto"
        ) {
          override fun encodedSize(`value`: Countdown): Int {
            var size = value.unknownFields.size
            size += Type.ADAPTER.encodedSizeWithTag(1, value.type)
            size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.hide)
            return size
          }

          override fun encode(writer: ProtoWriter, `value`: Countdown) {
            Type.ADAPTER.encodeWithTag(writer, 1, value.type)
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
            writer.writeBytes(value.unknownFields)
          }

          override fun encode(writer: ReverseProtoWriter, `value`: Countdown) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.hide)
            Type.ADAPTER.encodeWithTag(writer, 1, value.type)
          }

          // type starts as a nullable local, so the loop can finish without it. The required check
          // comes only after all tags have been read.
          override fun decode(reader: ProtoReader): Countdown {
            var type: Type? = null
            var hide: Boolean? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                // An unknown style number is saved as an unknown varint and leaves type null. The
                // required check below then throws, so a Countdown with style 8 fails to decode
                // instead of silently dropping it.
                1 -> try {
                  type = Type.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.`value`.toLong())
                }
                2 -> hide = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            // missingRequiredFields builds the exception naming "type". Throwing it here makes the
            // whole enclosing SkipButton, and whatever holds that, fail to decode.
            return Countdown(
              type = type ?: throw missingRequiredFields(type, "type"),
              hide = hide,
              unknownFields = unknownFields
            )
          }

          // Clears only unknownFields. type and hide are kept.
          override fun redact(`value`: Countdown): Countdown = value.copy(
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<Countdown> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
      }
    }

    public companion object {
      /**
       * Adapter for SkipButton. Video's adapter calls it on tag 3 and EC's on tag 1, so a change
       * here affects both.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<SkipButton> = object : ProtoAdapter<SkipButton>(
        FieldEncoding.LENGTH_DELIMITED,
        SkipButton::class,
        "type.googleapis.com/ssp.service.v1.UiOptions.SkipButton",
        PROTO_2,
        null,
        "ssp/service/v1/ui_options.proto"
      ) {
        // type is always counted. SkipButton(SKIP) alone sizes to a 1-byte key plus 1-byte value,
        // 2 bytes, and adding timeout 5 brings it to 4.
        override fun encodedSize(`value`: SkipButton): Int {
          var size = value.unknownFields.size
          size += Type.ADAPTER.encodedSizeWithTag(1, value.type)
          size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.timeout)
          size += Countdown.ADAPTER.encodedSizeWithTag(5, value.countdown)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: SkipButton) {
          Type.ADAPTER.encodeWithTag(writer, 1, value.type)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
          Countdown.ADAPTER.encodeWithTag(writer, 5, value.countdown)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, `value`: SkipButton) {
          writer.writeBytes(value.unknownFields)
          Countdown.ADAPTER.encodeWithTag(writer, 5, value.countdown)
          ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timeout)
          Type.ADAPTER.encodeWithTag(writer, 1, value.type)
        }

        // Decoding a nested Countdown can throw for a missing Countdown type, and that failure
        // propagates out of this loop as well.
        override fun decode(reader: ProtoReader): SkipButton {
          var type: Type? = null
          var timeout: Int? = null
          var countdown: Countdown? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              // As with Countdown, an unrecognised skip type is stored as an unknown varint on tag
              // 1 and leaves type null, so the required check that follows fails.
              1 -> try {
                type = Type.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.`value`.toLong())
              }
              2 -> timeout = ProtoAdapter.UINT32.decode(reader)
              5 -> countdown = Countdown.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // Building the SkipButton requires a non-null type. An input with no tag 1, or with only
          // unknown type numbers, throws here.
          return SkipButton(
            type = type ?: throw missingRequiredFields(type, "type"),
            timeout = timeout,
            countdown = countdown,
            unknownFields = unknownFields
          )
        }

        // Redacts the nested countdown and clears unknownFields. type and timeout are kept.
        override fun redact(`value`: SkipButton): SkipButton = value.copy(
          countdown = value.countdown?.let(Countdown.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      public val CREATOR: Parcelable.Creator<SkipButton> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  public companion object {
    /**
     * Root adapter. Decoding a UiOptions from bytes, or unparcelling one through CREATOR, starts
     * here and descends into Video and EC as their tags appear.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<UiOptions> = object : ProtoAdapter<UiOptions>(
      FieldEncoding.LENGTH_DELIMITED,
      UiOptions::class,
      "type.googleapis.com/ssp.service.v1.UiOptions",
      PROTO_2,
      null,
      "ssp/service/v1/ui_options.proto"
    ) {
      // A UiOptions with only product_page_overlay=true sizes to 2 bytes: key 0x30 (tag 6, varint)
      // and value 0x01. An EC holding only hide=true adds 1 + 1 + 2 = 4 more.
      override fun encodedSize(`value`: UiOptions): Int {
        var size = value.unknownFields.size
        size += Video.ADAPTER.encodedSizeWithTag(1, value.video)
        size += EC.ADAPTER.encodedSizeWithTag(2, value.ec)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.product_page_overlay)
        return size
      }

      // Writes tags 1, 2 and 6 in ascending order, then unknown fields. Tags that arrived out of
      // order are therefore re-emitted in tag order, with unknown ones at the end.
      override fun encode(writer: ProtoWriter, `value`: UiOptions) {
        Video.ADAPTER.encodeWithTag(writer, 1, value.video)
        EC.ADAPTER.encodeWithTag(writer, 2, value.ec)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.product_page_overlay)
        writer.writeBytes(value.unknownFields)
      }

      // Mirror of the forward encoder, running from tag 6 down to 1 with unknown bytes first, so
      // both writers produce the same byte order.
      override fun encode(writer: ReverseProtoWriter, `value`: UiOptions) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.product_page_overlay)
        EC.ADAPTER.encodeWithTag(writer, 2, value.ec)
        Video.ADAPTER.encodeWithTag(writer, 1, value.video)
      }

      // An empty input decodes to a UiOptions with every field null. Only failures from nested
      // required fields, or malformed bytes, stop the decode.
      override fun decode(reader: ProtoReader): UiOptions {
        var video: Video? = null
        var ec: EC? = null
        var product_page_overlay: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> video = Video.ADAPTER.decode(reader)
            2 -> ec = EC.ADAPTER.decode(reader)
            6 -> product_page_overlay = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UiOptions(
          video = video,
          ec = ec,
          product_page_overlay = product_page_overlay,
          unknownFields = unknownFields
        )
      }

      // Redaction descends through video and ec, clearing unknownFields at every level while
      // keeping all known values. product_page_overlay is kept.
      override fun redact(`value`: UiOptions): UiOptions = value.copy(
        video = value.video?.let(Video.ADAPTER::redact),
        ec = value.ec?.let(EC.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcelable creator for the root message. It rebuilds a UiOptions from parcelled protobuf
     * bytes using ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<UiOptions> = AndroidMessage.newCreator(ADAPTER)

    /**
     * Fixed serialization version for Java serialization of UiOptions.
     */
    private const val serialVersionUID: Long = 0L
  }
}
