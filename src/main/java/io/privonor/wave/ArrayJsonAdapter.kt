/*
 * Converts JSON arrays to and from Java arrays, including primitive arrays. Each element is
 * handled by an adapter obtained from Moshi for the component type. The Factory builds the adapter
 * only for unannotated types that have a component type.
 */
package io.privonor.wave

import java.lang.reflect.Type

class ArrayJsonAdapter(private val elementClass: Class<*>, private val elementAdapter: JsonAdapter<Any>) : JsonAdapter<Any>() {

    override fun fromJson(reader: JsonReader): Any {
        // Elements are buffered in a list because the count is only known once the array ends.
        // They are then copied into an array of the raw element class.
        val out = mutableListOf<Any?>()
        reader.beginArray()
        while (reader.hasNext()) {
            out.add(elementAdapter.fromJson(reader))
        }
        reader.endArray()

        return java
            .lang
            .reflect
            .Array.newInstance(elementClass, out.size).apply {
                out.forEachIndexed { i, value ->
                    java.lang.reflect.Array.set(this, i, value)
                }
            }
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        writer.beginArray()
        // Each primitive array kind needs its own branch to iterate its elements. Any other value
        // is written as an empty JSON array.
        when (value) {
            is ByteArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is BooleanArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is CharArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is DoubleArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is FloatArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is IntArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is LongArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is ShortArray -> value.forEach { elementAdapter.toJson(writer, it) }
            is Array<*> -> value.forEach { elementAdapter.toJson(writer, it) }
            else -> {}
        }
        writer.endArray()
    }

    /**
     * Only elementAdapter is interpolated, and ".array()" is literal text appended after it.
     */
    override fun toString(): String = "$elementAdapter.array()"

    companion object Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Returns null, declining the type, when it has no component type or when it carries
            // any annotations.
            val elementType = GenericTypes.componentType(type) ?: return null
            if (annotations.isNotEmpty()) {
                return null
            }

            val elementClass: Class<*> = elementType.toRawClass()
            val elementAdapter: JsonAdapter<Any> = moshi.adapter<Any>(elementType)
            return ArrayJsonAdapter(elementClass, elementAdapter).nullSafe()
        }
    }
}
