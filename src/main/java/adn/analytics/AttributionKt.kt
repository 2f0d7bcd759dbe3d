/*
 * Lets an Attribution message be filled in with property assignments inside a lambda. _create
 * wraps a builder, the lambda sets, clears or checks fields, and _build returns the message. Each
 * property reads and writes the wrapped builder directly, so the order of assignments only matters
 * when the same field is written twice, and then the last write wins.
 */
package adn.analytics

/**
 * Kotlin DSL for building [adn.analytics.Analytics.Attribution] messages.
 */
object AttributionKt {
  /**
   * Instances come only from _create. The DSL marker stops nested DSL lambdas from calling these
   * setters implicitly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: adn.analytics.Analytics.Attribution.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: adn.analytics.Analytics.Attribution.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): adn.analytics.Analytics.Attribution = _builder.build()

    /**
     * The getter yields the field's default when the field is unset, and hasNetwork tells that
     * case apart from a set value.
     */
    var network: kotlin.String
      @JvmName("getNetwork")
      get() = _builder.getNetwork()
      @JvmName("setNetwork")
      set(value) {
        _builder.setNetwork(value)
      }
    fun clearNetwork() {
      _builder.clearNetwork()
    }
    /**
     * @return Whether the network field is set.
     */
    fun hasNetwork(): kotlin.Boolean {
      return _builder.hasNetwork()
    }

    /**
     * Example: costAmount = 1.2 makes hasCostAmount() true and stores 1.2, and clearCostAmount()
     * makes it false again.
     */
    var costAmount: kotlin.Double
      @JvmName("getCostAmount")
      get() = _builder.getCostAmount()
      @JvmName("setCostAmount")
      set(value) {
        _builder.setCostAmount(value)
      }
    fun clearCostAmount() {
      _builder.clearCostAmount()
    }
    /**
     * @return Whether the costAmount field is set.
     */
    fun hasCostAmount(): kotlin.Boolean {
      return _builder.hasCostAmount()
    }

    var campaign: kotlin.String
      @JvmName("getCampaign")
      get() = _builder.getCampaign()
      @JvmName("setCampaign")
      set(value) {
        _builder.setCampaign(value)
      }
    fun clearCampaign() {
      _builder.clearCampaign()
    }
    /**
     * @return Whether the campaign field is set.
     */
    fun hasCampaign(): kotlin.Boolean {
      return _builder.hasCampaign()
    }

    var costType: kotlin.String
      @JvmName("getCostType")
      get() = _builder.getCostType()
      @JvmName("setCostType")
      set(value) {
        _builder.setCostType(value)
      }
    fun clearCostType() {
      _builder.clearCostType()
    }
    /**
     * @return Whether the costType field is set.
     */
    fun hasCostType(): kotlin.Boolean {
      return _builder.hasCostType()
    }

    /**
     * costCurrency and costType are plain strings, and the setters store any text given without
     * checking its format.
     */
    var costCurrency: kotlin.String
      @JvmName("getCostCurrency")
      get() = _builder.getCostCurrency()
      @JvmName("setCostCurrency")
      set(value) {
        _builder.setCostCurrency(value)
      }
    fun clearCostCurrency() {
      _builder.clearCostCurrency()
    }
    /**
     * @return Whether the costCurrency field is set.
     */
    fun hasCostCurrency(): kotlin.Boolean {
      return _builder.hasCostCurrency()
    }
  }
}
