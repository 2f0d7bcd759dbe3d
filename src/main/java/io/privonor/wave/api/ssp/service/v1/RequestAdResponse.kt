/*
 * Holds a proto2 message with a required bid response, request id and placement plus optional
 * settings, and five nested messages, together with the Wire adapters that turn each into wire
 * bytes and back. Every class is immutable, and changes go through copy, which re-runs the
 * constructor, so the init check on the adapter_params group holds for every instance, decoded
 * ones included. Bytes come in through an ADAPTER's decode, which accepts tags in any order, keeps
 * unrecognised tags as unknownFields and throws when a required field is absent. encode and
 * encodedSize must write and count exactly the same fields, because an enclosing message's length
 * prefix is taken from encodedSize. Each CREATOR lets its message cross an Android Parcel through
 * the same adapter, and redact returns a copy with unknown bytes dropped.
 */
package io.privonor.wave.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.countNonNull
import com.squareup.wire.`internal`.missingRequiredFields
import com.squareup.wire.`internal`.sanitize
import io.privonor.wave.api.shared.autostore.v1.Autostore
import io.privonor.wave.api.shared.exchange.v1.Name
import io.privonor.wave.api.shared.experiment.v1.Experiment
import io.privonor.wave.api.shared.experiments.v1.Experiments
import io.privonor.wave.api.shared.extra.v1.Extra
import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.skoverlay.v1.SKOverlay
import okio.ByteString

/**
 * Immutable message whose three required fields (tags 1–3) are non-null properties, while tags
 * 4–19 default to null, which means absent on the wire. unknownFields keeps the bytes of tags this
 * class does not know, so they survive a decode then encode round trip. Tags 9–12 make up the
 * oneof named adapter_params.
 */
class RequestAdResponse(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.ssp.service.v1.BidResponse#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 0,
    )
    val bid_response: BidResponse,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        schemaIndex = 1,
    )
    val request_id: String,
    @field:WireField(
        tag = 3,
        adapter = "io.privonor.wave.api.shared.placement.v1.Placement#ADAPTER",
        label = WireField.Label.REQUIRED,
        schemaIndex = 2,
    )
    val placement: Placement,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 3,
    )
    val is_test_user: Boolean? = null,
    @field:WireField(
        tag = 5,
        adapter = "io.privonor.wave.api.shared.experiment.v1.Experiment#ADAPTER",
        schemaIndex = 4,
    )
    val experiment: Experiment? = null,
    @field:WireField(
        tag = 6,
        adapter = "io.privonor.wave.api.shared.extra.v1.Extra#ADAPTER",
        schemaIndex = 5,
    )
    val extra: Extra? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 6,
    )
    val banner_refresh_rate_seconds: Long? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 7,
    )
    val realistic_testing: Boolean? = null,
    @field:WireField(
        tag = 9,
        adapter = "io.privonor.wave.api.ssp.service.v1.RequestAdResponse${'$'}MintegralParams#ADAPTER",
        oneofName = "adapter_params",
        schemaIndex = 8,
    )
    val mintegral: MintegralParams? = null,
    @field:WireField(
        tag = 10,
        adapter = "io.privonor.wave.api.ssp.service.v1.RequestAdResponse${'$'}MetaParams#ADAPTER",
        oneofName = "adapter_params",
        schemaIndex = 9,
    )
    val meta: MetaParams? = null,
    @field:WireField(
        tag = 11,
        adapter = "io.privonor.wave.api.ssp.service.v1.RequestAdResponse${'$'}VungleParams#ADAPTER",
        oneofName = "adapter_params",
        schemaIndex = 10,
    )
    val vungle: VungleParams? = null,
    @field:WireField(
        tag = 12,
        adapter = "io.privonor.wave.api.ssp.service.v1.RequestAdResponse${'$'}PangleParams#ADAPTER",
        oneofName = "adapter_params",
        schemaIndex = 11,
    )
    val pangle: PangleParams? = null,
    @field:WireField(
        tag = 13,
        adapter = "io.privonor.wave.api.shared.experiments.v1.Experiments#ADAPTER",
        schemaIndex = 12,
    )
    val experiments: Experiments? = null,
    @field:WireField(
        tag = 14,
        adapter = "io.privonor.wave.api.ssp.service.v1.UiOptions#ADAPTER",
        schemaIndex = 13,
    )
    val ui_options: UiOptions? = null,
    @field:WireField(
        tag = 15,
        adapter = "io.privonor.wave.api.ssp.service.v1.Price#ADAPTER",
        schemaIndex = 14,
    )
    val price: Price? = null,
    @field:WireField(
        tag = 16,
        adapter = "io.privonor.wave.api.shared.skoverlay.v1.SKOverlay#ADAPTER",
        schemaIndex = 15,
    )
    val skoverlay: SKOverlay? = null,
    @field:WireField(
        tag = 17,
        adapter = "io.privonor.wave.api.shared.autostore.v1.Autostore#ADAPTER",
        schemaIndex = 16,
    )
    val autostore: Autostore? = null,
    @field:WireField(
        tag = 18,
        adapter = "io.privonor.wave.api.shared.exchange.v1.Name#ADAPTER",
        schemaIndex = 17,
    )
    val exchange_name: Name? = null,
    @field:WireField(
        tag = 19,
        adapter = "io.privonor.wave.api.ssp.service.v1.RequestAdResponse${'$'}PlaybackSettings#ADAPTER",
        schemaIndex = 18,
    )
    val playback_settings: PlaybackSettings? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<RequestAdResponse, Nothing>(ADAPTER, unknownFields) {
  // Runs on every construction, including decode, copy and redact. Because of that, bytes that
  // carry two of tags 9–12 fail with IllegalArgumentException instead of one member being kept.
  // For example, mintegral and pangle both non-null gives a count of 2, and the require fails.
  init {
    // The adapter params form a oneof: at most one may be set.
    require(countNonNull(mintegral, meta, vungle, pangle) <= 1) {
      "At most one of mintegral, meta, vungle, pangle may be non-null"
    }
  }

  // Hidden from Kotlin callers and throws AssertionError whenever it is reached. This class has no
  // builder, so changed values are made with copy.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Compares unknownFields before any known field. Two messages with equal known fields but
  // different preserved unknown bytes are therefore not equal. Nested messages are compared
  // through their own equals.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestAdResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (bid_response != other.bid_response) return false
    if (request_id != other.request_id) return false
    if (placement != other.placement) return false
    if (is_test_user != other.is_test_user) return false
    if (experiment != other.experiment) return false
    if (extra != other.extra) return false
    if (banner_refresh_rate_seconds != other.banner_refresh_rate_seconds) return false
    if (realistic_testing != other.realistic_testing) return false
    if (mintegral != other.mintegral) return false
    if (meta != other.meta) return false
    if (vungle != other.vungle) return false
    if (pangle != other.pangle) return false
    if (experiments != other.experiments) return false
    if (ui_options != other.ui_options) return false
    if (price != other.price) return false
    if (skoverlay != other.skoverlay) return false
    if (autostore != other.autostore) return false
    if (exchange_name != other.exchange_name) return false
    if (playback_settings != other.playback_settings) return false
    return true
  }

  // Caches the hash in the base class field, where 0 means not yet computed; a hash that really
  // comes out as 0 is recomputed on every call. Each step folds one field as result * 37 + h, with
  // absent optionals adding 0, in the same field order that equals uses. The Int arithmetic wraps
  // silently on overflow.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + bid_response.hashCode()
      result = result * 37 + request_id.hashCode()
      result = result * 37 + placement.hashCode()
      result = result * 37 + (is_test_user?.hashCode() ?: 0)
      result = result * 37 + (experiment?.hashCode() ?: 0)
      result = result * 37 + (extra?.hashCode() ?: 0)
      result = result * 37 + (banner_refresh_rate_seconds?.hashCode() ?: 0)
      result = result * 37 + (realistic_testing?.hashCode() ?: 0)
      result = result * 37 + (mintegral?.hashCode() ?: 0)
      result = result * 37 + (meta?.hashCode() ?: 0)
      result = result * 37 + (vungle?.hashCode() ?: 0)
      result = result * 37 + (pangle?.hashCode() ?: 0)
      result = result * 37 + (experiments?.hashCode() ?: 0)
      result = result * 37 + (ui_options?.hashCode() ?: 0)
      result = result * 37 + (price?.hashCode() ?: 0)
      result = result * 37 + (skoverlay?.hashCode() ?: 0)
      result = result * 37 + (autostore?.hashCode() ?: 0)
      result = result * 37 + (exchange_name?.hashCode() ?: 0)
      result = result * 37 + (playback_settings?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  // Required fields always appear, optional ones only when non-null, and request_id passes through
  // sanitize. Fields are listed in tag order 1 to 19, separated by a comma and a space, inside
  // RequestAdResponse{...}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "bid_response=$bid_response"
    result += "request_id=${sanitize(request_id)}"
    result += "placement=$placement"
    if (is_test_user != null) result += "is_test_user=$is_test_user"
    if (experiment != null) result += "experiment=$experiment"
    if (extra != null) result += "extra=$extra"
    if (banner_refresh_rate_seconds != null) result += "banner_refresh_rate_seconds=$banner_refresh_rate_seconds"
    if (realistic_testing != null) result += "realistic_testing=$realistic_testing"
    if (mintegral != null) result += "mintegral=$mintegral"
    if (meta != null) result += "meta=$meta"
    if (vungle != null) result += "vungle=$vungle"
    if (pangle != null) result += "pangle=$pangle"
    if (experiments != null) result += "experiments=$experiments"
    if (ui_options != null) result += "ui_options=$ui_options"
    if (price != null) result += "price=$price"
    if (skoverlay != null) result += "skoverlay=$skoverlay"
    if (autostore != null) result += "autostore=$autostore"
    if (exchange_name != null) result += "exchange_name=$exchange_name"
    if (playback_settings != null) result += "playback_settings=$playback_settings"
    return result.joinToString(prefix = "RequestAdResponse{", separator = ", ", postfix = "}")
  }

  // Omitted arguments reuse this instance's values, unknownFields included, and the new instance
  // goes through the constructor. Calling copy(meta = m) on a value whose mintegral is set
  // therefore throws; switching members needs copy(mintegral = null, meta = m).
  fun copy(
    bid_response: BidResponse = this.bid_response,
    request_id: String = this.request_id,
    placement: Placement = this.placement,
    is_test_user: Boolean? = this.is_test_user,
    experiment: Experiment? = this.experiment,
    extra: Extra? = this.extra,
    banner_refresh_rate_seconds: Long? = this.banner_refresh_rate_seconds,
    realistic_testing: Boolean? = this.realistic_testing,
    mintegral: MintegralParams? = this.mintegral,
    meta: MetaParams? = this.meta,
    vungle: VungleParams? = this.vungle,
    pangle: PangleParams? = this.pangle,
    experiments: Experiments? = this.experiments,
    ui_options: UiOptions? = this.ui_options,
    price: Price? = this.price,
    skoverlay: SKOverlay? = this.skoverlay,
    autostore: Autostore? = this.autostore,
    exchange_name: Name? = this.exchange_name,
    playback_settings: PlaybackSettings? = this.playback_settings,
    unknownFields: ByteString = this.unknownFields
  ): RequestAdResponse = RequestAdResponse(bid_response, request_id, placement, is_test_user, experiment, extra,
      banner_refresh_rate_seconds, realistic_testing, mintegral, meta, vungle, pangle, experiments, ui_options,
      price, skoverlay, autostore, exchange_name, playback_settings, unknownFields)

  // Tag-9 member of adapter_params. Both strings are required, so decode rejects a payload that
  // lacks either of them.
  class MintegralParams(
      @field:WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED,
          schemaIndex = 0,
      )
      val placement_id: String,
      @field:WireField(
          tag = 2,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED,
          schemaIndex = 1,
      )
      val unit_id: String,
      unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<MintegralParams, Nothing>(ADAPTER, unknownFields) {
    // Same hidden stub as on the outer class; use copy instead.
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // unknownFields take part in equality here too, so a copy with unknownFields =
    // ByteString.EMPTY can differ from the decoded original.
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is MintegralParams) return false
      if (unknownFields != other.unknownFields) return false
      if (placement_id != other.placement_id) return false
      if (unit_id != other.unit_id) return false
      return true
    }

    // For unknown-field hash U, the cached value is (U * 37 + placement_id.hashCode()) * 37 +
    // unit_id.hashCode(). Swapping the two ids therefore usually changes the hash.
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + placement_id.hashCode()
        result = result * 37 + unit_id.hashCode()
        super.hashCode = result
      }
      return result
    }

    // Both ids are required, so both always appear, in tag order, as
    // MintegralParams{placement_id=..., unit_id=...}.
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += "placement_id=${sanitize(placement_id)}"
      result += "unit_id=${sanitize(unit_id)}"
      return result.joinToString(prefix = "MintegralParams{", separator = ", ", postfix = "}")
    }

    // Keeps both ids non-null by type, so a copy can never lose a required field.
    fun copy(
      placement_id: String = this.placement_id,
      unit_id: String = this.unit_id,
      unknownFields: ByteString = this.unknownFields
    ): MintegralParams = MintegralParams(placement_id, unit_id, unknownFields)

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<MintegralParams> = object :
          ProtoAdapter<MintegralParams>(
            FieldEncoding.LENGTH_DELIMITED, 
            MintegralParams::class, 
            "type.googleapis.com/ssp.service.v1.RequestAdResponse.MintegralParams", 
            PROTO_2, 
            null, 
            "ssp/service/v1/service.proto"
          ) {
        // Sums the unknown bytes plus key, varint length and UTF-8 bytes of each id. For
        // placement_id "abc" and unit_id "de" with no unknown bytes: 1 + 1 + 3 = 5, plus 1 + 1 + 2
        // = 4, gives 9 bytes.
        override fun encodedSize(`value`: MintegralParams): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.placement_id)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.unit_id)
          return size
        }

        // Writes tag 1, then tag 2, then the preserved unknown bytes. It must write exactly what
        // encodedSize counted, or an enclosing length prefix will not match.
        override fun encode(writer: ProtoWriter, `value`: MintegralParams) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.unit_id)
          writer.writeBytes(value.unknownFields)
        }

        // ReverseProtoWriter fills its buffer from the end. The calls therefore run backwards,
        // unknown bytes first, to produce the same byte layout as the forward encode.
        override fun encode(writer: ReverseProtoWriter, `value`: MintegralParams) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.unit_id)
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
        }

        // A repeated tag replaces the earlier value, and other tags are copied into the returned
        // unknownFields. Required ids are checked only after the whole payload is read, so an
        // empty payload throws the exception built by missingRequiredFields for placement_id.
        override fun decode(reader: ProtoReader): MintegralParams {
          var placement_id: String? = null
          var unit_id: String? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> placement_id = ProtoAdapter.STRING.decode(reader)
              2 -> unit_id = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return MintegralParams(
            placement_id = placement_id ?: throw missingRequiredFields(placement_id, "placement_id"),
            unit_id = unit_id ?: throw missingRequiredFields(unit_id, "unit_id"),
            unknownFields = unknownFields
          )
        }

        // Drops only the unknown bytes; both ids are kept exactly as they were.
        override fun redact(`value`: MintegralParams): MintegralParams = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      // Rebuilds instances from an Android Parcel through ADAPTER.
      @JvmField
      val CREATOR: Parcelable.Creator<MintegralParams> = AndroidMessage.newCreator(ADAPTER)

      // Fixes the Java serialization version id at 0.
      private const val serialVersionUID: Long = 0L
    }
  }

  // Tag-10 member of adapter_params, with one required placement_id. Its layout matches
  // VungleParams and PangleParams field for field.
  class MetaParams(
      @field:WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED,
          schemaIndex = 0,
      )
      val placement_id: String,
      unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<MetaParams, Nothing>(ADAPTER, unknownFields) {
    /**
     * Hidden builder stub that always throws AssertionError.
     */
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Equal only when placement_id and the preserved unknown bytes both match.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is MetaParams) return false
      if (unknownFields != other.unknownFields) return false
      if (placement_id != other.placement_id) return false
      return true
    }

    /**
     * Yields U * 37 + placement_id.hashCode(), where U is the unknown-field hash, cached after the
     * first non-zero result.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + placement_id.hashCode()
        super.hashCode = result
      }
      return result
    }

    /**
     * Always exactly one entry, since placement_id is required.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += "placement_id=${sanitize(placement_id)}"
      return result.joinToString(prefix = "MetaParams{", separator = ", ", postfix = "}")
    }

    /**
     * The one-line form returns a fresh MetaParams, so the original is never changed.
     */
    fun copy(placement_id: String = this.placement_id, unknownFields: ByteString = this.unknownFields):
        MetaParams = MetaParams(placement_id, unknownFields)

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<MetaParams> = object : ProtoAdapter<MetaParams>(
        FieldEncoding.LENGTH_DELIMITED, 
        MetaParams::class, 
        "type.googleapis.com/ssp.service.v1.RequestAdResponse.MetaParams", 
        PROTO_2, 
        null, 
        "ssp/service/v1/service.proto"
      ) {
        // A 200-character ASCII id costs 1 key byte, 2 length bytes (200 is at least 128, so its
        // varint needs two bytes) and 200 data bytes, 203 in all. Multi-byte UTF-8 characters
        // count by their encoded length.
        override fun encodedSize(`value`: MetaParams): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.placement_id)
          return size
        }

        // Field first, unknown bytes after, matching the order that encodedSize counts.
        override fun encode(writer: ProtoWriter, `value`: MetaParams) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes are handed over first because the reverse writer places them last in the
        // output.
        override fun encode(writer: ReverseProtoWriter, `value`: MetaParams) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
        }

        // A tag-1 field of length zero decodes to the empty string and is accepted; only a payload
        // with no tag 1 at all throws.
        override fun decode(reader: ProtoReader): MetaParams {
          var placement_id: String? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> placement_id = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return MetaParams(
            placement_id = placement_id ?: throw missingRequiredFields(placement_id, "placement_id"),
            unknownFields = unknownFields
          )
        }

        // Clears unknownFields and keeps placement_id.
        override fun redact(`value`: MetaParams): MetaParams = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      // Parcel support through ADAPTER, as on the other messages.
      @JvmField
      val CREATOR: Parcelable.Creator<MetaParams> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  // Tag-11 member of adapter_params, holding a single required placement_id.
  class VungleParams(
      @field:WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED,
          schemaIndex = 0,
      )
      val placement_id: String,
      unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<VungleParams, Nothing>(ADAPTER, unknownFields) {
    /**
     * Throws AssertionError if reached; changes go through copy.
     */
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Checks identity, then type, then unknown bytes, then placement_id.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is VungleParams) return false
      if (unknownFields != other.unknownFields) return false
      if (placement_id != other.placement_id) return false
      return true
    }

    /**
     * Same hash formula as MetaParams. Equal ids in different classes can hash alike, but equals
     * still tells them apart by type.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + placement_id.hashCode()
        super.hashCode = result
      }
      return result
    }

    /**
     * Renders as VungleParams{placement_id=...} with the sanitized id.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += "placement_id=${sanitize(placement_id)}"
      return result.joinToString(prefix = "VungleParams{", separator = ", ", postfix = "}")
    }

    /**
     * Passing only unknownFields keeps the id and swaps the preserved bytes.
     */
    fun copy(placement_id: String = this.placement_id, unknownFields: ByteString = this.unknownFields):
        VungleParams = VungleParams(placement_id, unknownFields)

    /**
     * The type URL passed to the adapter names this nested message inside RequestAdResponse.
     */
    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<VungleParams> = object : ProtoAdapter<VungleParams>(
        FieldEncoding.LENGTH_DELIMITED, 
        VungleParams::class, 
        "type.googleapis.com/ssp.service.v1.RequestAdResponse.VungleParams", 
        PROTO_2, 
        null, 
        "ssp/service/v1/service.proto"
      ) {
        // Unknown bytes plus one key byte, a varint length and the UTF-8 bytes of placement_id.
        override fun encodedSize(`value`: VungleParams): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.placement_id)
          return size
        }

        // The order here must stay the reverse of the ReverseProtoWriter overload.
        override fun encode(writer: ProtoWriter, `value`: VungleParams) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
          writer.writeBytes(value.unknownFields)
        }

        // Mirror of the forward encode, run backwards.
        override fun encode(writer: ReverseProtoWriter, `value`: VungleParams) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
        }

        // Repeated tag 1 keeps the last value read, and every other tag goes into unknownFields.
        override fun decode(reader: ProtoReader): VungleParams {
          var placement_id: String? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> placement_id = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return VungleParams(
            placement_id = placement_id ?: throw missingRequiredFields(placement_id, "placement_id"),
            unknownFields = unknownFields
          )
        }

        // Only unknown bytes are removed.
        override fun redact(`value`: VungleParams): VungleParams = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      // Parcel creator built on ADAPTER.
      @JvmField
      val CREATOR: Parcelable.Creator<VungleParams> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  // Tag-12 member of adapter_params, holding a single required placement_id.
  class PangleParams(
      @field:WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.REQUIRED,
          schemaIndex = 0,
      )
      val placement_id: String,
      unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<PangleParams, Nothing>(ADAPTER, unknownFields) {
    /**
     * Builder access is hidden and always throws.
     */
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * The unknown-byte check runs before the field check.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is PangleParams) return false
      if (unknownFields != other.unknownFields) return false
      if (placement_id != other.placement_id) return false
      return true
    }

    /**
     * Cached after the first non-zero computation, like the other messages.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + placement_id.hashCode()
        super.hashCode = result
      }
      return result
    }

    /**
     * The single required field is always printed.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      result += "placement_id=${sanitize(placement_id)}"
      return result.joinToString(prefix = "PangleParams{", separator = ", ", postfix = "}")
    }

    /**
     * Returns a new PangleParams with the chosen values.
     */
    fun copy(placement_id: String = this.placement_id, unknownFields: ByteString = this.unknownFields):
        PangleParams = PangleParams(placement_id, unknownFields)

    /**
     * The adapter describes a proto2 message that is always length-delimited when nested.
     */
    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PangleParams> = object : ProtoAdapter<PangleParams>(
        FieldEncoding.LENGTH_DELIMITED, 
        PangleParams::class, 
        "type.googleapis.com/ssp.service.v1.RequestAdResponse.PangleParams", 
        PROTO_2, 
        null, 
        "ssp/service/v1/service.proto"
      ) {
        // For id "x": 1 key byte + 1 length byte + 1 data byte = 3, plus any unknown bytes.
        override fun encodedSize(`value`: PangleParams): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.placement_id)
          return size
        }

        // Writes tag 1, then the unknown bytes.
        override fun encode(writer: ProtoWriter, `value`: PangleParams) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
          writer.writeBytes(value.unknownFields)
        }

        // Unknown bytes come first because the reverse writer builds from the end.
        override fun encode(writer: ReverseProtoWriter, `value`: PangleParams) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.placement_id)
        }

        // Without tag 1 the missingRequiredFields check throws after reading.
        override fun decode(reader: ProtoReader): PangleParams {
          var placement_id: String? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> placement_id = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return PangleParams(
            placement_id = placement_id ?: throw missingRequiredFields(placement_id, "placement_id"),
            unknownFields = unknownFields
          )
        }

        // Keeps placement_id and clears unknownFields.
        override fun redact(`value`: PangleParams): PangleParams = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      // Used by Android to read the message back from a Parcel.
      @JvmField
      val CREATOR: Parcelable.Creator<PangleParams> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  // Both timeouts are optional uint32 values held as Int. Tags 19 and 20 are numbered within this
  // message only, apart from the outer tag 19 that carries it. Wire values above Int.MAX_VALUE
  // arrive as negative Ints: 4294967295 decodes to -1.
  class PlaybackSettings(
      @field:WireField(
          tag = 19,
          adapter = "com.squareup.wire.ProtoAdapter#UINT32",
          schemaIndex = 0,
      )
      val video_load_timeout_ms: Int? = null,
      @field:WireField(
          tag = 20,
          adapter = "com.squareup.wire.ProtoAdapter#UINT32",
          schemaIndex = 1,
      )
      val mraid_load_timeout_ms: Int? = null,
      unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<PlaybackSettings, Nothing>(ADAPTER, unknownFields) {
    /**
     * Not callable from Kotlin and throws if reached.
     */
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * A null timeout equals only another null, and 0 is distinct from absent.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is PlaybackSettings) return false
      if (unknownFields != other.unknownFields) return false
      if (video_load_timeout_ms != other.video_load_timeout_ms) return false
      if (mraid_load_timeout_ms != other.mraid_load_timeout_ms) return false
      return true
    }

    /**
     * With both timeouts null the result is U * 37 * 37, that is U * 1369, where U is the
     * unknown-field hash.
     */
    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (video_load_timeout_ms?.hashCode() ?: 0)
        result = result * 37 + (mraid_load_timeout_ms?.hashCode() ?: 0)
        super.hashCode = result
      }
      return result
    }

    /**
     * Null timeouts are left out, so PlaybackSettings(video_load_timeout_ms = 500) prints
     * PlaybackSettings{video_load_timeout_ms=500}, and an instance with both null prints
     * PlaybackSettings{}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (video_load_timeout_ms != null) result += "video_load_timeout_ms=$video_load_timeout_ms"
      if (mraid_load_timeout_ms != null) result += "mraid_load_timeout_ms=$mraid_load_timeout_ms"
      return result.joinToString(prefix = "PlaybackSettings{", separator = ", ", postfix = "}")
    }

    /**
     * Passing null for a timeout removes it from the wire on the next encode.
     */
    fun copy(
      video_load_timeout_ms: Int? = this.video_load_timeout_ms,
      mraid_load_timeout_ms: Int? = this.mraid_load_timeout_ms,
      unknownFields: ByteString = this.unknownFields
    ): PlaybackSettings = PlaybackSettings(video_load_timeout_ms, mraid_load_timeout_ms, unknownFields)

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PlaybackSettings> = object : ProtoAdapter<PlaybackSettings>(
        FieldEncoding.LENGTH_DELIMITED, 
        PlaybackSettings::class, 
        "type.googleapis.com/ssp.service.v1.RequestAdResponse.PlaybackSettings", 
        PROTO_2, 
        null, 
        "ssp/service/v1/service.proto"
      ) {
        // The key for tag 19 is 19 << 3 = 152, which needs 2 varint bytes, and the value 500 needs
        // 2 more, so 4 bytes. Tag 20's key, 160, also takes 2 bytes. A negative Int such as -1
        // costs 5 value bytes, and null adds nothing.
        override fun encodedSize(`value`: PlaybackSettings): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.UINT32.encodedSizeWithTag(19, value.video_load_timeout_ms)
          size += ProtoAdapter.UINT32.encodedSizeWithTag(20, value.mraid_load_timeout_ms)
          return size
        }

        // Null timeouts are skipped entirely, then the unknown bytes are appended.
        override fun encode(writer: ProtoWriter, `value`: PlaybackSettings) {
          ProtoAdapter.UINT32.encodeWithTag(writer, 19, value.video_load_timeout_ms)
          ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.mraid_load_timeout_ms)
          writer.writeBytes(value.unknownFields)
        }

        // Reverse order: unknown bytes, then tag 20, then tag 19.
        override fun encode(writer: ReverseProtoWriter, `value`: PlaybackSettings) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.mraid_load_timeout_ms)
          ProtoAdapter.UINT32.encodeWithTag(writer, 19, value.video_load_timeout_ms)
        }

        // There are no required fields, so an empty payload decodes to an instance with both
        // timeouts null and no exception.
        override fun decode(reader: ProtoReader): PlaybackSettings {
          var video_load_timeout_ms: Int? = null
          var mraid_load_timeout_ms: Int? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              19 -> video_load_timeout_ms = ProtoAdapter.UINT32.decode(reader)
              20 -> mraid_load_timeout_ms = ProtoAdapter.UINT32.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return PlaybackSettings(
            video_load_timeout_ms = video_load_timeout_ms,
            mraid_load_timeout_ms = mraid_load_timeout_ms,
            unknownFields = unknownFields
          )
        }

        // Timeouts are kept, and only unknown bytes are cleared.
        override fun redact(`value`: PlaybackSettings): PlaybackSettings = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      // Parcel creator for the playback settings message.
      @JvmField
      val CREATOR: Parcelable.Creator<PlaybackSettings> = AndroidMessage.newCreator(ADAPTER)

      private const val serialVersionUID: Long = 0L
    }
  }

  // Holds the outer message's adapter, Parcel creator and serialization id.
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RequestAdResponse> = object : ProtoAdapter<RequestAdResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RequestAdResponse::class, 
      "type.googleapis.com/ssp.service.v1.RequestAdResponse", 
      PROTO_2, 
      null, 
      "ssp/service/v1/service.proto"
    ) {
      // Each nested message adds its key, a varint length and its own encodedSize. Keys for tags
      // 1–15 take one byte, and those for tags 16–19 take two; for example, tag 16 gives (16 << 3)
      // | 2 = 130. Null optionals add nothing.
      override fun encodedSize(`value`: RequestAdResponse): Int {
        var size = value.unknownFields.size
        size += BidResponse.ADAPTER.encodedSizeWithTag(1, value.bid_response)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.request_id)
        size += Placement.ADAPTER.encodedSizeWithTag(3, value.placement)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.is_test_user)
        size += Experiment.ADAPTER.encodedSizeWithTag(5, value.experiment)
        size += Extra.ADAPTER.encodedSizeWithTag(6, value.extra)
        size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.banner_refresh_rate_seconds)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.realistic_testing)
        size += MintegralParams.ADAPTER.encodedSizeWithTag(9, value.mintegral)
        size += MetaParams.ADAPTER.encodedSizeWithTag(10, value.meta)
        size += VungleParams.ADAPTER.encodedSizeWithTag(11, value.vungle)
        size += PangleParams.ADAPTER.encodedSizeWithTag(12, value.pangle)
        size += Experiments.ADAPTER.encodedSizeWithTag(13, value.experiments)
        size += UiOptions.ADAPTER.encodedSizeWithTag(14, value.ui_options)
        size += Price.ADAPTER.encodedSizeWithTag(15, value.price)
        size += SKOverlay.ADAPTER.encodedSizeWithTag(16, value.skoverlay)
        size += Autostore.ADAPTER.encodedSizeWithTag(17, value.autostore)
        size += Name.ADAPTER.encodedSizeWithTag(18, value.exchange_name)
        size += PlaybackSettings.ADAPTER.encodedSizeWithTag(19, value.playback_settings)
        return size
      }

      // Writes tags 1–8 and 13–19 first, then the adapter_params members 9–12, then unknown bytes.
      // This is not strict tag order, which decode accepts because it dispatches on each tag. Any
      // change here must be matched in encodedSize and in the reverse overload.
      override fun encode(writer: ProtoWriter, `value`: RequestAdResponse) {
        BidResponse.ADAPTER.encodeWithTag(writer, 1, value.bid_response)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.request_id)
        Placement.ADAPTER.encodeWithTag(writer, 3, value.placement)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.is_test_user)
        Experiment.ADAPTER.encodeWithTag(writer, 5, value.experiment)
        Extra.ADAPTER.encodeWithTag(writer, 6, value.extra)
        ProtoAdapter.INT64.encodeWithTag(writer, 7, value.banner_refresh_rate_seconds)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.realistic_testing)
        Experiments.ADAPTER.encodeWithTag(writer, 13, value.experiments)
        UiOptions.ADAPTER.encodeWithTag(writer, 14, value.ui_options)
        Price.ADAPTER.encodeWithTag(writer, 15, value.price)
        SKOverlay.ADAPTER.encodeWithTag(writer, 16, value.skoverlay)
        Autostore.ADAPTER.encodeWithTag(writer, 17, value.autostore)
        Name.ADAPTER.encodeWithTag(writer, 18, value.exchange_name)
        PlaybackSettings.ADAPTER.encodeWithTag(writer, 19, value.playback_settings)
        MintegralParams.ADAPTER.encodeWithTag(writer, 9, value.mintegral)
        MetaParams.ADAPTER.encodeWithTag(writer, 10, value.meta)
        VungleParams.ADAPTER.encodeWithTag(writer, 11, value.vungle)
        PangleParams.ADAPTER.encodeWithTag(writer, 12, value.pangle)
        writer.writeBytes(value.unknownFields)
      }

      // Exact reverse of the forward call order, so both writers emit identical bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: RequestAdResponse) {
        writer.writeBytes(value.unknownFields)
        PangleParams.ADAPTER.encodeWithTag(writer, 12, value.pangle)
        VungleParams.ADAPTER.encodeWithTag(writer, 11, value.vungle)
        MetaParams.ADAPTER.encodeWithTag(writer, 10, value.meta)
        MintegralParams.ADAPTER.encodeWithTag(writer, 9, value.mintegral)
        PlaybackSettings.ADAPTER.encodeWithTag(writer, 19, value.playback_settings)
        Name.ADAPTER.encodeWithTag(writer, 18, value.exchange_name)
        Autostore.ADAPTER.encodeWithTag(writer, 17, value.autostore)
        SKOverlay.ADAPTER.encodeWithTag(writer, 16, value.skoverlay)
        Price.ADAPTER.encodeWithTag(writer, 15, value.price)
        UiOptions.ADAPTER.encodeWithTag(writer, 14, value.ui_options)
        Experiments.ADAPTER.encodeWithTag(writer, 13, value.experiments)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.realistic_testing)
        ProtoAdapter.INT64.encodeWithTag(writer, 7, value.banner_refresh_rate_seconds)
        Extra.ADAPTER.encodeWithTag(writer, 6, value.extra)
        Experiment.ADAPTER.encodeWithTag(writer, 5, value.experiment)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.is_test_user)
        Placement.ADAPTER.encodeWithTag(writer, 3, value.placement)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.request_id)
        BidResponse.ADAPTER.encodeWithTag(writer, 1, value.bid_response)
      }

      // Every field starts null, so for an optional tag, absent on the wire and null are the same.
      override fun decode(reader: ProtoReader): RequestAdResponse {
        var bid_response: BidResponse? = null
        var request_id: String? = null
        var placement: Placement? = null
        var is_test_user: Boolean? = null
        var experiment: Experiment? = null
        var extra: Extra? = null
        var banner_refresh_rate_seconds: Long? = null
        var realistic_testing: Boolean? = null
        var mintegral: MintegralParams? = null
        var meta: MetaParams? = null
        var vungle: VungleParams? = null
        var pangle: PangleParams? = null
        var experiments: Experiments? = null
        var ui_options: UiOptions? = null
        var price: Price? = null
        var skoverlay: SKOverlay? = null
        var autostore: Autostore? = null
        var exchange_name: Name? = null
        var playback_settings: PlaybackSettings? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> bid_response = BidResponse.ADAPTER.decode(reader)
            2 -> request_id = ProtoAdapter.STRING.decode(reader)
            3 -> placement = Placement.ADAPTER.decode(reader)
            4 -> is_test_user = ProtoAdapter.BOOL.decode(reader)
            5 -> experiment = Experiment.ADAPTER.decode(reader)
            6 -> extra = Extra.ADAPTER.decode(reader)
            7 -> banner_refresh_rate_seconds = ProtoAdapter.INT64.decode(reader)
            8 -> realistic_testing = ProtoAdapter.BOOL.decode(reader)
            // Tags 9–12 are stored separately here; if more than one is present, the constructor
            // call below throws IllegalArgumentException.
            9 -> mintegral = MintegralParams.ADAPTER.decode(reader)
            10 -> meta = MetaParams.ADAPTER.decode(reader)
            11 -> vungle = VungleParams.ADAPTER.decode(reader)
            12 -> pangle = PangleParams.ADAPTER.decode(reader)
            13 -> experiments = Experiments.ADAPTER.decode(reader)
            14 -> ui_options = UiOptions.ADAPTER.decode(reader)
            15 -> price = Price.ADAPTER.decode(reader)
            16 -> skoverlay = SKOverlay.ADAPTER.decode(reader)
            17 -> autostore = Autostore.ADAPTER.decode(reader)
            // A number that Name does not define throws EnumConstantNotFoundException. The raw
            // number is then kept as a varint unknown field and written back out on re-encode,
            // while exchange_name keeps its earlier value, or null if no valid tag 18 came before.
            18 -> try {
              exchange_name = Name.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            19 -> playback_settings = PlaybackSettings.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Required tags 1–3 are checked only here, after the whole payload is read, so they may
        // appear anywhere in the stream. A missing one throws the exception built by
        // missingRequiredFields.
        return RequestAdResponse(
          bid_response = bid_response ?: throw missingRequiredFields(bid_response, "bid_response"),
          request_id = request_id ?: throw missingRequiredFields(request_id, "request_id"),
          placement = placement ?: throw missingRequiredFields(placement, "placement"),
          is_test_user = is_test_user,
          experiment = experiment,
          extra = extra,
          banner_refresh_rate_seconds = banner_refresh_rate_seconds,
          realistic_testing = realistic_testing,
          mintegral = mintegral,
          meta = meta,
          vungle = vungle,
          pangle = pangle,
          experiments = experiments,
          ui_options = ui_options,
          price = price,
          skoverlay = skoverlay,
          autostore = autostore,
          exchange_name = exchange_name,
          playback_settings = playback_settings,
          unknownFields = unknownFields
        )
      }

      // Redacts each message-typed field through its own adapter and drops unknownFields.
      // request_id, is_test_user, banner_refresh_rate_seconds, realistic_testing and exchange_name
      // are carried over unchanged by copy's defaults. A non-null member stays non-null, so the
      // oneof count is preserved.
      override fun redact(`value`: RequestAdResponse): RequestAdResponse = value.copy(
        bid_response = BidResponse.ADAPTER.redact(value.bid_response),
        placement = Placement.ADAPTER.redact(value.placement),
        experiment = value.experiment?.let(Experiment.ADAPTER::redact),
        extra = value.extra?.let(Extra.ADAPTER::redact),
        mintegral = value.mintegral?.let(MintegralParams.ADAPTER::redact),
        meta = value.meta?.let(MetaParams.ADAPTER::redact),
        vungle = value.vungle?.let(VungleParams.ADAPTER::redact),
        pangle = value.pangle?.let(PangleParams.ADAPTER::redact),
        experiments = value.experiments?.let(Experiments.ADAPTER::redact),
        ui_options = value.ui_options?.let(UiOptions.ADAPTER::redact),
        price = value.price?.let(Price.ADAPTER::redact),
        skoverlay = value.skoverlay?.let(SKOverlay.ADAPTER::redact),
        autostore = value.autostore?.let(Autostore.ADAPTER::redact),
        playback_settings = value.playback_settings?.let(PlaybackSettings.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Android Parcel creator that reads the encoded message back through ADAPTER.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<RequestAdResponse> = AndroidMessage.newCreator(ADAPTER)

    /**
     * Pins the Java serialization version id to 0.
     */
    private const val serialVersionUID: Long = 0L
  }
}
