/*
 * Wraps a PerformanceMetrics protobuf builder in a Kotlin DSL, so callers set fields inside a
 * lambda. The order is fixed: _create wraps a builder, the caller's block changes it through these
 * properties, and _build then returns the immutable message. The performanceMetrics and copy
 * functions call them in that order.
 */
package adn.analytics

public object PerformanceMetricsKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: adn.analytics.Analytics.PerformanceMetrics.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: adn.analytics.Analytics.PerformanceMetrics.Builder): Dsl = Dsl(builder)
    }

    /**
     * Setters called after this call do not change a message that was already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): adn.analytics.Analytics.PerformanceMetrics = _builder.build()

    /**
     * The badFrames field.
     */
    public var badFrames: kotlin.Int
      @JvmName("getBadFrames")
      get() = _builder.getBadFrames()
      @JvmName("setBadFrames")
      set(value) {
        // Setting marks the field present, so hasBadFrames returns true even when the value is 0.
        _builder.setBadFrames(value)
      }
    /**
     * Clears the badFrames field.
     */
    public fun clearBadFrames() {
      // After clearing, the getter reads 0 and hasBadFrames returns false.
      _builder.clearBadFrames()
    }
    /**
     * @return Whether the badFrames field is set.
     */
    public fun hasBadFrames(): kotlin.Boolean {
      return _builder.hasBadFrames()
    }

    /**
     * The terribleFrames field.
     */
    public var terribleFrames: kotlin.Int
      @JvmName("getTerribleFrames")
      get() = _builder.getTerribleFrames()
      @JvmName("setTerribleFrames")
      set(value) {
        _builder.setTerribleFrames(value)
      }
    /**
     * Clears the terribleFrames field.
     */
    public fun clearTerribleFrames() {
      _builder.clearTerribleFrames()
    }
    /**
     * @return Whether the terribleFrames field is set.
     */
    public fun hasTerribleFrames(): kotlin.Boolean {
      return _builder.hasTerribleFrames()
    }
  }
}
