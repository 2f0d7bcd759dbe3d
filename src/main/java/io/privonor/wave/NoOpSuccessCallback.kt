package io.privonor.wave

/**
 * Success callback that ignores the result.
 */
internal object NoOpSuccessCallback: (Any?) -> Unit {
    /**
     * Used as enqueue's default onSuccess, so the result is discarded when no callback is given.
     */
    override fun invoke(it: Any?) = Unit
}
