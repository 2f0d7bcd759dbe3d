package io.privonor.wave

/**
 * Null-safe wrapper around a delegate JsonAdapter.
 *
 * When [fromJson] encounters a JSON null, it returns `reader.nextNull()`
 * instead of delegating; when [toJson] gets a `null` value, it writes a
 * JSON null instead of delegating.
 */
class NullSafeJsonAdapter(
    private val delegate: JsonAdapter<Any>
) : JsonAdapter<Any>() {

    override fun fromJson(reader: JsonReader): Any? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // Consumes the null token so the reader moves on; the delegate never sees nulls.
            return reader.nextNull<Any>()
        }
        return delegate.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        if (value == null) {
            writer.nullValue()
        } else {
            delegate.toJson(writer, value)
        }
    }

    /**
     * Shows the delegate's name with a nullSafe suffix in debug output.
     */
    override fun toString(): String = "$delegate.nullSafe()"
}
