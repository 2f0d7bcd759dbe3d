/*
 * Forwards getValue to PropertyDelegate and adds no behaviour of its own.
 */
package io.privonor.wave

import kotlin.reflect.KProperty

internal class PropertyDelegateImpl: PropertyDelegate() {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return super.getValue(thisRef, property)
    }
}
