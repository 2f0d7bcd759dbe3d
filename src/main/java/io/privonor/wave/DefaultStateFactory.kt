/*
 * A function object that returns a new, empty TaskQueue on every call.
 */
package io.privonor.wave

object DefaultStateFactory : () -> TaskQueue {
    override fun invoke(): TaskQueue {
        return TaskQueue()
    }
}
