/*
 * Extension shortcuts that delegate to GenericTypes, one building an array type of the receiver
 * and one resolving its raw class.
 */
package io.privonor.wave

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

fun Type.toGenericArrayType(): GenericArrayType = GenericTypes.arrayOf(this)

fun Type.toRawClass(): Class<*> = GenericTypes.getRawType(this)
