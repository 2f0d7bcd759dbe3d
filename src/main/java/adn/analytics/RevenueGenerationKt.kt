package adn.analytics

/**
 * DSL over Analytics.RevenueGeneration.Builder, used by revenueGeneration and copy. Copy starts
 * from toBuilder, so fields left untouched keep the source message's values.
 */
public object RevenueGenerationKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: adn.analytics.Analytics.RevenueGeneration.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: adn.analytics.Analytics.RevenueGeneration.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): adn.analytics.Analytics.RevenueGeneration = _builder.build()

    /**
     * The fs field.
     */
    public var fs: kotlin.Double
      @JvmName("getFs")
      get() = _builder.getFs()
      @JvmName("setFs")
      set(value) {
        _builder.setFs(value)
      }
    /**
     * Clears the fs field.
     */
    public fun clearFs() {
      _builder.clearFs()
    }
    /**
     * @return Whether the fs field is set.
     */
    public fun hasFs(): kotlin.Boolean {
      // Reports presence, not value: fs set to 0.0 still counts as set until clearFs runs.
      return _builder.hasFs()
    }

    /**
     * The rv field.
     */
    public var rv: kotlin.Double
      @JvmName("getRv")
      get() = _builder.getRv()
      @JvmName("setRv")
      set(value) {
        _builder.setRv(value)
      }
    /**
     * Clears the rv field.
     */
    public fun clearRv() {
      _builder.clearRv()
    }
    /**
     * @return Whether the rv field is set.
     */
    public fun hasRv(): kotlin.Boolean {
      return _builder.hasRv()
    }
  }
}
