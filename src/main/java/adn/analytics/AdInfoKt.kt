/*
 * Lets an AdInfo message be filled in with Kotlin property assignments inside a lambda. The
 * companion's _create wraps a builder, the lambda sets, clears or checks fields through the
 * properties below, and _build then produces the immutable AdInfo. The adInfo and copy functions
 * drive this sequence. Every member forwards straight to the one wrapped builder, so the Dsl keeps
 * no state of its own and a write is seen by the next read.
 */
package adn.analytics

/**
 * Kotlin DSL for building [adn.analytics.Analytics.AdInfo] messages.
 */
object AdInfoKt {
  /**
   * The private constructor means instances come only from _create. The DSL marker stops a nested
   * DSL lambda from silently calling this receiver's setters.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: adn.analytics.Analytics.AdInfo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: adn.analytics.Analytics.AdInfo.Builder): Dsl = Dsl(builder)
    }

    /**
     * Produces the message from everything written so far and is the last step of adInfo and copy.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): adn.analytics.Analytics.AdInfo = _builder.build()

    /**
     * Reading returns the builder's current value, which is the field's default when the field was
     * never set or was cleared. hasPlacement tells an explicit value from that default. The same
     * pattern repeats for every field below.
     */
    var placement: kotlin.String
      @JvmName("getPlacement")
      get() = _builder.getPlacement()
      @JvmName("setPlacement")
      set(value) {
        _builder.setPlacement(value)
      }
    /**
     * Unsets the field, so hasPlacement becomes false and the getter returns the default again.
     */
    fun clearPlacement() {
      _builder.clearPlacement()
    }
    /**
     * @return Whether the placement field is set.
     */
    fun hasPlacement(): kotlin.Boolean {
      return _builder.hasPlacement()
    }

    var creaId: kotlin.String
      @JvmName("getCreaId")
      get() = _builder.getCreaId()
      @JvmName("setCreaId")
      set(value) {
        _builder.setCreaId(value)
      }
    fun clearCreaId() {
      _builder.clearCreaId()
    }
    /**
     * @return Whether the creaId field is set.
     */
    fun hasCreaId(): kotlin.Boolean {
      return _builder.hasCreaId()
    }

    var adNetwork: kotlin.String
      @JvmName("getAdNetwork")
      get() = _builder.getAdNetwork()
      @JvmName("setAdNetwork")
      set(value) {
        _builder.setAdNetwork(value)
      }
    fun clearAdNetwork() {
      _builder.clearAdNetwork()
    }
    /**
     * @return Whether the adNetwork field is set.
     */
    fun hasAdNetwork(): kotlin.Boolean {
      return _builder.hasAdNetwork()
    }

    /**
     * Example: cpm = 2.5 inside adInfo { } stores 2.5, hasCpm() becomes true and the built message
     * reports 2.5. clearCpm() undoes both.
     */
    var cpm: kotlin.Double
      @JvmName("getCpm")
      get() = _builder.getCpm()
      @JvmName("setCpm")
      set(value) {
        _builder.setCpm(value)
      }
    fun clearCpm() {
      _builder.clearCpm()
    }
    /**
     * @return Whether the cpm field is set.
     */
    fun hasCpm(): kotlin.Boolean {
      return _builder.hasCpm()
    }

    var date: kotlin.String
      @JvmName("getDate")
      get() = _builder.getDate()
      @JvmName("setDate")
      set(value) {
        _builder.setDate(value)
      }
    fun clearDate() {
      _builder.clearDate()
    }
    /**
     * @return Whether the date field is set.
     */
    fun hasDate(): kotlin.Boolean {
      return _builder.hasDate()
    }

    var duration: kotlin.Int
      @JvmName("getDuration")
      get() = _builder.getDuration()
      @JvmName("setDuration")
      set(value) {
        _builder.setDuration(value)
      }
    fun clearDuration() {
      _builder.clearDuration()
    }
    /**
     * @return Whether the duration field is set.
     */
    fun hasDuration(): kotlin.Boolean {
      return _builder.hasDuration()
    }

    /**
     * This field is typed as Int, so the setter accepts any Int and nothing here limits it to
     * particular values. isClicked and isSkipped below behave the same way.
     */
    var isShown: kotlin.Int
      @JvmName("getIsShown")
      get() = _builder.getIsShown()
      @JvmName("setIsShown")
      set(value) {
        _builder.setIsShown(value)
      }
    fun clearIsShown() {
      _builder.clearIsShown()
    }
    /**
     * @return Whether the isShown field is set.
     */
    fun hasIsShown(): kotlin.Boolean {
      return _builder.hasIsShown()
    }

    var isClicked: kotlin.Int
      @JvmName("getIsClicked")
      get() = _builder.getIsClicked()
      @JvmName("setIsClicked")
      set(value) {
        _builder.setIsClicked(value)
      }
    fun clearIsClicked() {
      _builder.clearIsClicked()
    }
    /**
     * @return Whether the isClicked field is set.
     */
    fun hasIsClicked(): kotlin.Boolean {
      return _builder.hasIsClicked()
    }

    var isSkipped: kotlin.Int
      @JvmName("getIsSkipped")
      get() = _builder.getIsSkipped()
      @JvmName("setIsSkipped")
      set(value) {
        _builder.setIsSkipped(value)
      }
    fun clearIsSkipped() {
      _builder.clearIsSkipped()
    }
    /**
     * @return Whether the isSkipped field is set.
     */
    fun hasIsSkipped(): kotlin.Boolean {
      return _builder.hasIsSkipped()
    }

    var promotedAppId: kotlin.String
      @JvmName("getPromotedAppId")
      get() = _builder.getPromotedAppId()
      @JvmName("setPromotedAppId")
      set(value) {
        _builder.setPromotedAppId(value)
      }
    fun clearPromotedAppId() {
      _builder.clearPromotedAppId()
    }
    /**
     * @return Whether the promotedAppId field is set.
     */
    fun hasPromotedAppId(): kotlin.Boolean {
      return _builder.hasPromotedAppId()
    }

    var reviewCreaId: kotlin.String
      @JvmName("getReviewCreaId")
      get() = _builder.getReviewCreaId()
      @JvmName("setReviewCreaId")
      set(value) {
        _builder.setReviewCreaId(value)
      }
    fun clearReviewCreaId() {
      _builder.clearReviewCreaId()
    }
    /**
     * @return Whether the reviewCreaId field is set.
     */
    fun hasReviewCreaId(): kotlin.Boolean {
      return _builder.hasReviewCreaId()
    }
  }
}
