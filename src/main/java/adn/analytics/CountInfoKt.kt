/*
 * Builds and copies Analytics.CountInfo protobuf messages through a Kotlin receiver block.
 * countInfo starts from a fresh builder, and copy starts from the receiver's toBuilder(). Both
 * wrap that builder in Dsl via _create, run the caller's block on it, then return _build(). Every
 * Dsl property forwards straight to the one wrapped builder, so writes apply in block order and a
 * later assignment replaces an earlier one. Each field has a has/clear pair exposing whether it is
 * set.
 */
package adn.analytics

/**
 * The hyphen is not a legal Java identifier character, so Java callers cannot call this by name;
 * Kotlin callers use countInfo.
 */
@kotlin.jvm.JvmName("-initializecountInfo")
inline fun countInfo(block: CountInfoKt.Dsl.() -> kotlin.Unit): Analytics.CountInfo =
    CountInfoKt.Dsl._create(Analytics.CountInfo.newBuilder()).apply { block() }._build()

object CountInfoKt {

    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
        private val _builder: Analytics.CountInfo.Builder
    ) {
        companion object {
            /**
             * Published internal so the public inline countInfo and copy can reach the private
             * constructor once inlined into callers.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: Analytics.CountInfo.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Analytics.CountInfo = _builder.build()

        var placement: kotlin.String
            @JvmName("getPlacement")
            get() = _builder.getPlacement()
            @JvmName("setPlacement")
            set(value) {
                _builder.setPlacement(value)
            }
        fun clearPlacement() {
            _builder.clearPlacement()
        }
        /**
         * @return Whether the placement field is set.
         */
        fun hasPlacement(): kotlin.Boolean {
            return _builder.hasPlacement()
        }

        /**
         * Reading cnt while hasCnt is false yields the protobuf default; assigning any value, even
         * that default, makes hasCnt true until clearCnt.
         */
        var cnt: kotlin.Int
            @JvmName("getCnt")
            get() = _builder.getCnt()
            @JvmName("setCnt")
            set(value) {
                _builder.setCnt(value)
            }
        fun clearCnt() {
            _builder.clearCnt()
        }
        /**
         * @return Whether the cnt field is set.
         */
        fun hasCnt(): kotlin.Boolean {
            return _builder.hasCnt()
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
    }
}
/**
 * Fields the block leaves alone keep the receiver's values; the receiver is unchanged and a new
 * message is returned.
 */
inline fun Analytics.CountInfo.copy(block: CountInfoKt.Dsl.() -> kotlin.Unit): Analytics.CountInfo =
    CountInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
