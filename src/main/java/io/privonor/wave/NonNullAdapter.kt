/*
 * Wraps another JsonAdapter and throws WaveException with the JSON path when it reads a JSON null
 * or writes a null value; all other values go straight to the delegate.
 */
package io.privonor.wave

@Suppress("IncorrectNullableTypeInAdapter")
internal class NonNullAdapter<T : Any?>(
    private val delegate: JsonAdapter<T>,
) : JsonAdapter<T>() {
    override fun fromJson(reader: JsonReader): T? {
        // peek does not consume the token, so when the value is not null the delegate still reads
        // it from the start.
        if (reader.peek() == JsonReader.Token.NULL) {
            throw WaveException("Unexpected null at ${reader.path}")
        }

        return delegate.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            throw WaveException("Unexpected null at ${writer.path}")
        }
        delegate.toJson(writer, value)
    }

    override fun toString(): String {
        return "$delegate.nonNull()"
    }
}
