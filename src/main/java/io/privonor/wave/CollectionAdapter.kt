/*
 * Reads and writes JSON arrays as Kotlin lists or sets through Moshi. The companion factory picks
 * a list or set adapter from the requested raw type, fetches the element adapter from Moshi and
 * wraps the result in nullSafe. Each subclass supplies only the empty collection to fill. Parsing
 * and writing are shared, and both hand every element to the element adapter.
 */
package io.privonor.wave

import java.lang.reflect.Type

/**
 * Converts collection types to JSON arrays containing their converted contents.
 */
abstract class CollectionAdapter<C : MutableCollection<T?>, T> private constructor(
    /** The element type's JSON adapter.  */
    private val elementAdapter: JsonAdapter<T>
) : JsonAdapter<C>() {
    /**
     * Elements are added in array order, and a null element is kept, which is why the collection
     * holds T?. In a set, duplicates collapse: [1, 1, 2] gives two elements.
     */
    override fun fromJson(reader: JsonReader): C? {
        val result = newCollection()
        reader.beginArray()
        while (reader.hasNext()) {
            result.add(elementAdapter.fromJson(reader))
        }
        reader.endArray()
        return result
    }

    override fun toJson(writer: JsonWriter, value: C?) {
        // value!! throws on null. Adapters returned by the factory are wrapped in nullSafe, which
        // writes JSON null itself, so a null value never gets here through them.
        writeCollection(writer, value!!)
    }

    /** Writes `collection` as a JSON array to `writer`.  */
    fun writeCollection(writer: JsonWriter, collection: C) {
        writer.beginArray()
        for (element in collection) {
            elementAdapter.toJson(writer, element)
        }
        writer.endArray()
    }

    /** Returns a new empty mutable collection.  */
    protected abstract fun newCollection(): C
    /**
     * Produces the element adapter's string followed by the literal text .collection().
     */
    override fun toString(): String {
        return "$elementAdapter.collection()"
    }

    companion object CollectionAdapterFactory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Returning null lets Moshi try its other factories, both for annotated types and for
            // raw types not handled here.
            if (annotations.isNotEmpty()) return null
            val rawType = toRawClass(type)
            // List and MutableCollection both map to java.util types, List and Collection, so both
            // get a list adapter. MutableSet maps to java.util.Set.
            return if (rawType == List::class.java
                || rawType == MutableCollection::class.java
            ) {
                newListAdapter(type, moshi).nullSafe()
            } else if (rawType == MutableSet::class.java) {
                newSetAdapter(type, moshi).nullSafe()
            } else {
                null
            }
        }

        /** Create an adapter for a set.  */
        private fun newSetAdapter(type: Type, moshi: Moshi): JsonAdapter<*> {
            val elementType = supertypeOf(type, MutableCollection::class.java)
            val elementAdapter = moshi.adapter<Any?>(elementType)
            return SetAdapter(elementAdapter)
        }

        /** Create an adapter for a list.  */
        private fun newListAdapter(type: Type, moshi: Moshi): JsonAdapter<*> {
            val elementType = supertypeOf(type, MutableCollection::class.java)
            val elementAdapter = moshi.adapter<Any?>(elementType)
            return ListAdapter(elementAdapter)
        }

        internal class SetAdapter<T>(elementAdapter: JsonAdapter<T>)
            : CollectionAdapter<MutableSet<T?>, T>(elementAdapter) {
            override fun newCollection(): MutableSet<T?> {
                return mutableSetOf()
            }
        }

        internal class ListAdapter<T>(elementAdapter: JsonAdapter<T>) :
            CollectionAdapter<MutableList<T?>, T>(elementAdapter) {
            override fun newCollection(): MutableList<T?> {
                return mutableListOf()
            }
        }
    }
}
