/*
 * Models a proto2 message holding a repeated list of Experiment values under field tag 2, with
 * Android Parcelable support. The companion ADAPTER sizes, encodes, decodes and redacts the
 * message, and CREATOR builds parceling on that same adapter. Tags other than 2 met while decoding
 * are kept as unknownFields and written back after the list, so they survive a decode and
 * re-encode.
 */
package io.privonor.wave.api.shared.experiments.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

class Experiments(
  list: List<Experiment> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Experiments, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.shared.experiments.v1.Experiment#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * The constructor argument goes through immutableCopyOf, so the stored list is read-only and
   * callers cannot change the message through it.
   */
  val list: List<Experiment> = immutableCopyOf("list", list)

  fun copy(list: List<Experiment> = this.list, unknownFields: ByteString = this.unknownFields): Experiments = Experiments(list, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Experiments) return false
    if (unknownFields != other.unknownFields) return false
    if (list != other.list) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, where 0 means not yet computed; a message whose real
    // hash works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + list.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so an empty message prints as "Experiments{}".
    if (list.isNotEmpty()) result += """list=$list"""
    return result.joinToString(prefix = "Experiments{", separator = ", ", postfix = "}")
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Experiments> = object : ProtoAdapter<Experiments>(
      FieldEncoding.LENGTH_DELIMITED,
      Experiments::class,
      "type.googleapis.com/shared.experiments.v1.Experiments",
      Syntax.PROTO_2,
      null,
      "shared/experiments/v1/experiments.proto"
    ) {
      override fun encodedSize(value: Experiments): Int {
        var size = value.unknownFields.size
        // Each element adds its tag, length prefix and body; an empty list adds nothing.
        size += Experiment.ADAPTER.asRepeated().encodedSizeWithTag(2, value.list)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Experiments) {
        Experiment.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.list)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end, so writing unknownFields first places
      // them after the list, the same byte order as the forward encode above.
      override fun encode(writer: ReverseProtoWriter, value: Experiments) {
        writer.writeBytes(value.unknownFields)
        Experiment.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.list)
      }

      override fun decode(reader: ProtoReader): Experiments {
        val list = mutableListOf<Experiment>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-2 record appends one element, so elements keep their wire order.
            2 -> list.add(Experiment.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Experiments(
          list = list,
          unknownFields = unknownFields
        )
      }

      // Each element is redacted by Experiment's adapter, and unknown fields are dropped, since
      // their contents cannot be checked.
      override fun redact(value: Experiments): Experiments = value.copy(
        list = value.list.redactElements(Experiment.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Experiments> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
