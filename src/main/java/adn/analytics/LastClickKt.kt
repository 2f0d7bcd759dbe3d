/*
 * Wraps an Analytics.LastClick.Builder so its two Int fields, fs and rv, can be read, assigned,
 * tested for presence and cleared from a Kotlin receiver block. Callers obtain a Dsl only through
 * _create, apply their writes, then call _build to get the message.
 */
package adn.analytics


object LastClickKt {

    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
        private val _builder: Analytics.LastClick.Builder
    ) {
        companion object {
            /**
             * The constructor is private, so this is the only way to wrap a builder.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: Analytics.LastClick.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Analytics.LastClick = _builder.build()

        /**
         * An unset fs reads as the protobuf default; use hasFs to tell that apart from an
         * explicitly assigned value.
         */
        var fs: kotlin.Int
            @JvmName("getFs")
            get() = _builder.getFs()
            @JvmName("setFs")
            set(value) {
                _builder.setFs(value)
            }
        fun clearFs() {
            _builder.clearFs()
        }
        /**
         * @return Whether the fs field is set.
         */
        fun hasFs(): kotlin.Boolean {
            return _builder.hasFs()
        }

        var rv: kotlin.Int
            @JvmName("getRv")
            get() = _builder.getRv()
            @JvmName("setRv")
            set(value) {
                _builder.setRv(value)
            }
        fun clearRv() {
            _builder.clearRv()
        }
        /**
         * @return Whether the rv field is set.
         */
        fun hasRv(): kotlin.Boolean {
            return _builder.hasRv()
        }
    }
}
