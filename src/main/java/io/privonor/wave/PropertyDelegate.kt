/*
 * Base for read-only property delegates; getValue returns null unless a subclass overrides it.
 */
package io.privonor.wave

import kotlin.reflect.KProperty

abstract class PropertyDelegate {
    open operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? = null
}
