/*
 * Lets an AssetDownloadInfo message be filled in with property assignments inside a lambda.
 * _create wraps a builder, the lambda writes fields through the properties, and _build returns the
 * finished message. All reads and writes go straight to the wrapped builder, so the Dsl holds no
 * separate copy of any field.
 */
package adn.analytics

/**
 * Kotlin DSL for building [adn.analytics.Analytics.AssetDownloadInfo] messages.
 */
object AssetDownloadInfoKt {
  /**
   * A private constructor limits creation to _create. The DSL marker keeps nested DSL lambdas from
   * writing to this receiver by accident.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: adn.analytics.Analytics.AssetDownloadInfo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: adn.analytics.Analytics.AssetDownloadInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): adn.analytics.Analytics.AssetDownloadInfo = _builder.build()

    /**
     * The getter returns the field's default when the field is unset; hasDate separates that case
     * from an explicit value.
     */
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

    /**
     * This field is an Int, so the setter accepts any Int value and nothing here restricts it.
     */
    var downloadSuccess: kotlin.Int
      @JvmName("getDownloadSuccess")
      get() = _builder.getDownloadSuccess()
      @JvmName("setDownloadSuccess")
      set(value) {
        _builder.setDownloadSuccess(value)
      }
    fun clearDownloadSuccess() {
      _builder.clearDownloadSuccess()
    }
    /**
     * @return Whether the downloadSuccess field is set.
     */
    fun hasDownloadSuccess(): kotlin.Boolean {
      return _builder.hasDownloadSuccess()
    }

    /**
     * Example: downloadedSize = 3.0 stores 3.0 and makes hasDownloadedSize() true, while
     * clearDownloadedSize() makes it false again.
     */
    var downloadedSize: kotlin.Double
      @JvmName("getDownloadedSize")
      get() = _builder.getDownloadedSize()
      @JvmName("setDownloadedSize")
      set(value) {
        _builder.setDownloadedSize(value)
      }
    fun clearDownloadedSize() {
      _builder.clearDownloadedSize()
    }
    /**
     * @return Whether the downloadedSize field is set.
     */
    fun hasDownloadedSize(): kotlin.Boolean {
      return _builder.hasDownloadedSize()
    }

    var downloadDuration: kotlin.Double
      @JvmName("getDownloadDuration")
      get() = _builder.getDownloadDuration()
      @JvmName("setDownloadDuration")
      set(value) {
        _builder.setDownloadDuration(value)
      }
    fun clearDownloadDuration() {
      _builder.clearDownloadDuration()
    }
    /**
     * @return Whether the downloadDuration field is set.
     */
    fun hasDownloadDuration(): kotlin.Boolean {
      return _builder.hasDownloadDuration()
    }
  }
}
