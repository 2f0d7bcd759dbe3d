/*
 * Runs a block at most once per key until reset. The key is recorded before the block runs, so a
 * block that throws is not run again.
 */
package io.adn.sdk.internal.common.utils

internal class OnceExecutor<T : Any> {
    private val executedKeys = mutableSetOf<T>()

    fun runOnce(
        key: T,
        block: () -> Unit,
    ) {
        if (key in executedKeys) return
        executedKeys += key
        block()
    }

    fun hasRun(key: T): Boolean {
        return key in executedKeys
    }

    fun reset() {
        executedKeys.clear()
    }
}
