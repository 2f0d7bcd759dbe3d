/*
 * Runs actions gated on the constants of an enum: each constant gets its own deferred queue, and a
 * final queue flushes once every step's queue reports ready.
 */
package io.privonor.wave

import kotlin.reflect.KClass

internal class StepTracker(clazz: KClass<out Enum<*>>) {

    private val stepActions = clazz.java.enumConstants!!.associateWith {
        DeferredCallbacks()
    }

    private val finalActions = DeferredCallbacks()

    fun completeStep(step: Enum<*>) {
        stepActions[step]?.flush()
        // Final actions run once every step has completed
        if (stepActions.all { it.value.isReady }) {
            finalActions.flush()
        }
    }

    /**
     * A null step, or a constant of another enum, finds no entry and falls through to the final
     * queue.
     */
    fun addAction(e: Enum<*>?, todo: () -> Unit) {
        if (e != null) {
            stepActions[e]
        } else {
            null
        }
            ?.runOrQueue(todo)
            ?: finalActions.runOrQueue(todo)
    }
}
