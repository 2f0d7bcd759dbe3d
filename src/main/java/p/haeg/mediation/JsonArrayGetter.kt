package p.haeg.mediation

/** Reads the element at an index of a JSON array as T (e.g. `JSONArray::getString`). */
fun interface JsonArrayGetter<A, I, T> {
    fun apply(array: A, index: I): T
}
