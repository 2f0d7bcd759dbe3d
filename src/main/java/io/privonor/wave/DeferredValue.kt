/*
 * Holds a value that may arrive later: actions added before setValue are queued and each runs once
 * with it, while actions added afterwards run immediately.
 */
package io.privonor.wave

internal class DeferredValue {
    private val pendingActions = mutableListOf<(Any?) -> Unit>()
    private var value: Any? = null
    private var hasValue: Boolean = false

    fun setValue(value: Any?) {
        this.value = value
        this.hasValue = true
        pendingActions.forEach {
            it.invoke(value)
        }
        pendingActions.clear()
    }

    fun whenValueSet(action: (Any?) -> Unit) {
        if (hasValue) {
            action(value)
        } else {
            pendingActions.add(action)
        }
    }
}
