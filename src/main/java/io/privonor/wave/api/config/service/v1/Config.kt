/*
 * Holds a configuration message as an immutable proto2 value: an optional TCF message, a repeated
 * list of AdapterConfig entries, three optional boolean flags, five optional nested settings
 * messages, and the raw bytes of any tags the schema does not know. All wire-format work goes
 * through the companion ADAPTER. decode reads tags into local variables and then builds the
 * message. The two encode methods write the same fields by tag number, one forward and one in
 * reverse. encodedSize sums the same per-field sizes. Each nested field hands its work to that
 * type's own ADAPTER, and CREATOR is built from ADAPTER so the message can pass through an Android
 * Parcel.
 */
package io.privonor.wave.api.config.service.v1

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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every constructor parameter defaults to null or an empty value, so any field can be absent.
 * unknownFields keeps bytes from unrecognised tags so they survive a decode and re-encode, and it
 * is handed to the AndroidMessage base together with ADAPTER.
 */
public class Config(
  tcf: TCF? = null,
  adapter_configs: List<AdapterConfig> = emptyList(),
  log_enabled: Boolean? = null,
  cmp_available: Boolean? = null,
  ad_prefs_button_visible: Boolean? = null,
  logs_config: LogsConfig? = null,
  logging_config: LoggingConfig? = null,
  ad_logger_config: AdLoggerConfig? = null,
  video_player_settings: VideoPlayerSettings? = null,
  network_settings: NetworkSettings? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Config, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "io.privonor.wave.api.config.service.v1.TCF#ADAPTER",
    schemaIndex = 0,
  )
  /**
   * Null means tag 1 was absent; encodeWithTag writes nothing for a null value, so absence
   * survives a round trip.
   */
  public val tcf: TCF? = tcf

  @WireField(
    tag = 2,
    adapter = "io.privonor.wave.api.config.service.v1.AdapterConfig#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * Stored through immutableCopyOf rather than as given, so later changes to the caller's list
   * cannot alter this message or its cached hash.
   */
  public val adapter_configs: List<AdapterConfig> =
      immutableCopyOf("adapter_configs", adapter_configs)

  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 2,
  )
  /**
   * The three Boolean fields are tri-state. Null means absent on the wire and is distinct from
   * false, and equals, hashCode and toString all treat null as its own case.
   */
  public val log_enabled: Boolean? = log_enabled

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 3,
  )
  public val cmp_available: Boolean? = cmp_available

  @WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 4,
  )
  public val ad_prefs_button_visible: Boolean? = ad_prefs_button_visible

  @WireField(
    tag = 6,
    adapter = "io.privonor.wave.api.config.service.v1.LogsConfig#ADAPTER",
    schemaIndex = 5,
  )
  public val logs_config: LogsConfig? = logs_config

  @WireField(
    tag = 7,
    adapter = "io.privonor.wave.api.config.service.v1.LoggingConfig#ADAPTER",
    schemaIndex = 6,
  )
  public val logging_config: LoggingConfig? = logging_config

  @WireField(
    tag = 8,
    adapter = "io.privonor.wave.api.config.service.v1.AdLoggerConfig#ADAPTER",
    schemaIndex = 7,
  )
  public val ad_logger_config: AdLoggerConfig? = ad_logger_config

  @WireField(
    tag = 9,
    adapter = "io.privonor.wave.api.config.service.v1.VideoPlayerSettings#ADAPTER",
    schemaIndex = 8,
  )
  public val video_player_settings: VideoPlayerSettings? = video_player_settings

  @WireField(
    tag = 10,
    adapter = "io.privonor.wave.api.config.service.v1.NetworkSettings#ADAPTER",
    schemaIndex = 9,
  )
  public val network_settings: NetworkSettings? = network_settings

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and always throws; use copy to derive a changed message instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Each parameter defaults to the current value, so copy(log_enabled = false) changes one field
   * and keeps everything else, including unknownFields. The list goes back through the
   * constructor, so it is wrapped again.
   */
  public fun copy(
    tcf: TCF? = this.tcf,
    adapter_configs: List<AdapterConfig> = this.adapter_configs,
    log_enabled: Boolean? = this.log_enabled,
    cmp_available: Boolean? = this.cmp_available,
    ad_prefs_button_visible: Boolean? = this.ad_prefs_button_visible,
    logs_config: LogsConfig? = this.logs_config,
    logging_config: LoggingConfig? = this.logging_config,
    ad_logger_config: AdLoggerConfig? = this.ad_logger_config,
    video_player_settings: VideoPlayerSettings? = this.video_player_settings,
    network_settings: NetworkSettings? = this.network_settings,
    unknownFields: ByteString = this.unknownFields,
  ): Config = Config(tcf, adapter_configs, log_enabled, cmp_available, ad_prefs_button_visible,
      logs_config, logging_config, ad_logger_config, video_player_settings, network_settings,
      unknownFields)

  /**
   * unknownFields is compared first, so two messages with identical known fields but different
   * unrecognised bytes are unequal. Lists compare element by element in order.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Config) return false
    if (unknownFields != other.unknownFields) return false
    return tcf == other.tcf &&
        adapter_configs == other.adapter_configs &&
        log_enabled == other.log_enabled &&
        cmp_available == other.cmp_available &&
        ad_prefs_button_visible == other.ad_prefs_button_visible &&
        logs_config == other.logs_config &&
        logging_config == other.logging_config &&
        ad_logger_config == other.ad_logger_config &&
        video_player_settings == other.video_player_settings &&
        network_settings == other.network_settings
  }

  public override fun hashCode(): Int {
    // hashCode is a cache held by the message base class, where 0 means not yet computed. Caching
    // is sound because every field is a val. A result that happens to be 0 is simply recomputed on
    // each call.
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + (tcf?.hashCode() ?: 0)
    // An empty list hashes to 1 under the standard List contract. With only tcf set, where u is
    // the unknownFields hash and t is the tcf hash, the running value here becomes (u*37 + t)*37 +
    // 1. Overflow wraps silently in Int arithmetic.
    result = result * 37 + adapter_configs.hashCode()
    result = result * 37 + (log_enabled?.hashCode() ?: 0)
    result = result * 37 + (cmp_available?.hashCode() ?: 0)
    result = result * 37 + (ad_prefs_button_visible?.hashCode() ?: 0)
    result = result * 37 + (logs_config?.hashCode() ?: 0)
    result = result * 37 + (logging_config?.hashCode() ?: 0)
    result = result * 37 + (ad_logger_config?.hashCode() ?: 0)
    result = result * 37 + (video_player_settings?.hashCode() ?: 0)
    result = result * 37 + (network_settings?.hashCode() ?: 0)
    hashCode = result
    return result
  }

  /**
   * Lists only set fields: null scalars and an empty list are skipped, and unknownFields is never
   * printed. Config(log_enabled = true) prints Config{log_enabled=true}, and an empty message
   * prints Config{}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (tcf != null) result += """tcf=$tcf"""
    if (adapter_configs.isNotEmpty()) result += """adapter_configs=$adapter_configs"""
    if (log_enabled != null) result += """log_enabled=$log_enabled"""
    if (cmp_available != null) result += """cmp_available=$cmp_available"""
    if (ad_prefs_button_visible != null) result +=
        """ad_prefs_button_visible=$ad_prefs_button_visible"""
    if (logs_config != null) result += """logs_config=$logs_config"""
    if (logging_config != null) result += """logging_config=$logging_config"""
    if (ad_logger_config != null) result += """ad_logger_config=$ad_logger_config"""
    if (video_player_settings != null) result += """video_player_settings=$video_player_settings"""
    if (network_settings != null) result += """network_settings=$network_settings"""
    return result.joinToString(prefix = "Config{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * LENGTH_DELIMITED because this message is written as a length-prefixed body when nested. The
     * remaining arguments record the type URL, proto2 syntax and the schema path.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<Config> = object : ProtoAdapter<Config>(
      FieldEncoding.LENGTH_DELIMITED, 
      Config::class, 
      "type.googleapis.com/config.service.v1.Config", 
      Syntax.PROTO_2, 
      null, 
      "config/service/v1/service.proto"
    ) {
      // Starts from the size of the unknown bytes and adds each field's tag-plus-payload size. A
      // null field adds 0, and the repeated field adds one tagged entry per element. The total
      // must match what encode writes, because enclosing messages use it for their length
      // prefixes.
      public override fun encodedSize(`value`: Config): Int {
        var size = value.unknownFields.size
        size += TCF.ADAPTER.encodedSizeWithTag(1, value.tcf)
        size += AdapterConfig.ADAPTER.asRepeated().encodedSizeWithTag(2, value.adapter_configs)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.log_enabled)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.cmp_available)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.ad_prefs_button_visible)
        size += LogsConfig.ADAPTER.encodedSizeWithTag(6, value.logs_config)
        size += LoggingConfig.ADAPTER.encodedSizeWithTag(7, value.logging_config)
        size += AdLoggerConfig.ADAPTER.encodedSizeWithTag(8, value.ad_logger_config)
        size += VideoPlayerSettings.ADAPTER.encodedSizeWithTag(9, value.video_player_settings)
        size += NetworkSettings.ADAPTER.encodedSizeWithTag(10, value.network_settings)
        return size
      }

      // Writes fields in ascending tag order and appends unknownFields last. Nested messages are
      // sized and written by their own adapters.
      public override fun encode(writer: ProtoWriter, `value`: Config) {
        TCF.ADAPTER.encodeWithTag(writer, 1, value.tcf)
        AdapterConfig.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.adapter_configs)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.log_enabled)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.cmp_available)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.ad_prefs_button_visible)
        LogsConfig.ADAPTER.encodeWithTag(writer, 6, value.logs_config)
        LoggingConfig.ADAPTER.encodeWithTag(writer, 7, value.logging_config)
        AdLoggerConfig.ADAPTER.encodeWithTag(writer, 8, value.ad_logger_config)
        VideoPlayerSettings.ADAPTER.encodeWithTag(writer, 9, value.video_player_settings)
        NetworkSettings.ADAPTER.encodeWithTag(writer, 10, value.network_settings)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backwards, so the calls run in the
      // opposite order: unknownFields first and tag 1 last. The resulting bytes match the forward
      // encode, and reordering these lines would change the output layout.
      public override fun encode(writer: ReverseProtoWriter, `value`: Config) {
        writer.writeBytes(value.unknownFields)
        NetworkSettings.ADAPTER.encodeWithTag(writer, 10, value.network_settings)
        VideoPlayerSettings.ADAPTER.encodeWithTag(writer, 9, value.video_player_settings)
        AdLoggerConfig.ADAPTER.encodeWithTag(writer, 8, value.ad_logger_config)
        LoggingConfig.ADAPTER.encodeWithTag(writer, 7, value.logging_config)
        LogsConfig.ADAPTER.encodeWithTag(writer, 6, value.logs_config)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.ad_prefs_button_visible)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.cmp_available)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.log_enabled)
        AdapterConfig.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.adapter_configs)
        TCF.ADAPTER.encodeWithTag(writer, 1, value.tcf)
      }

      // Locals start null or empty, so an absent tag leaves its field at its default. A repeated
      // tag appends to the list. If a singular tag appears twice, the later value replaces the
      // earlier one.
      public override fun decode(reader: ProtoReader): Config {
        var tcf: TCF? = null
        val adapter_configs = mutableListOf<AdapterConfig>()
        var log_enabled: Boolean? = null
        var cmp_available: Boolean? = null
        var ad_prefs_button_visible: Boolean? = null
        var logs_config: LogsConfig? = null
        var logging_config: LoggingConfig? = null
        var ad_logger_config: AdLoggerConfig? = null
        var video_player_settings: VideoPlayerSettings? = null
        var network_settings: NetworkSettings? = null
        // forEachTag loops until the message ends and returns the bytes gathered by
        // readUnknownField for tags outside 1 to 10. Those bytes become the new message's
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> tcf = TCF.ADAPTER.decode(reader)
            2 -> adapter_configs.add(AdapterConfig.ADAPTER.decode(reader))
            3 -> log_enabled = ProtoAdapter.BOOL.decode(reader)
            4 -> cmp_available = ProtoAdapter.BOOL.decode(reader)
            5 -> ad_prefs_button_visible = ProtoAdapter.BOOL.decode(reader)
            6 -> logs_config = LogsConfig.ADAPTER.decode(reader)
            7 -> logging_config = LoggingConfig.ADAPTER.decode(reader)
            8 -> ad_logger_config = AdLoggerConfig.ADAPTER.decode(reader)
            9 -> video_player_settings = VideoPlayerSettings.ADAPTER.decode(reader)
            10 -> network_settings = NetworkSettings.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable list built above passes through the constructor, where it is wrapped
        // immutably before the message is exposed.
        return Config(
          tcf = tcf,
          adapter_configs = adapter_configs,
          log_enabled = log_enabled,
          cmp_available = cmp_available,
          ad_prefs_button_visible = ad_prefs_button_visible,
          logs_config = logs_config,
          logging_config = logging_config,
          ad_logger_config = ad_logger_config,
          video_player_settings = video_player_settings,
          network_settings = network_settings,
          unknownFields = unknownFields
        )
      }

      // Each nested message and every list element is redacted by its own adapter. The booleans
      // are kept, since none of the fields is marked redacted. unknownFields is cleared because
      // its contents cannot be inspected field by field.
      public override fun redact(`value`: Config): Config = value.copy(
        tcf = value.tcf?.let(TCF.ADAPTER::redact),
        adapter_configs = value.adapter_configs.redactElements(AdapterConfig.ADAPTER),
        logs_config = value.logs_config?.let(LogsConfig.ADAPTER::redact),
        logging_config = value.logging_config?.let(LoggingConfig.ADAPTER::redact),
        ad_logger_config = value.ad_logger_config?.let(AdLoggerConfig.ADAPTER::redact),
        video_player_settings = value.video_player_settings?.let(VideoPlayerSettings.ADAPTER::redact),
        network_settings = value.network_settings?.let(NetworkSettings.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<Config> = AndroidMessage.newCreator(ADAPTER)

    /**
     * A fixed version id for Java serialization of the message.
     */
    private const val serialVersionUID: Long = 0L
  }
}
