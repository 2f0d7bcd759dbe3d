/*
 * Converts Wire messages to and from JSON objects using the RuntimeMessageAdapter's field names,
 * bindings and per-field adapters. Reading matches keys against a prebuilt name table and sets
 * fields on a fresh builder. Writing lets writeAllFields iterate the fields and emits each name
 * and value. jsonAdapters is indexed by field and must line up with the names and bindings.
 */
package io.privonor.wave

import com.squareup.wire.Message
import com.squareup.wire.internal.RuntimeMessageAdapter

/**
 * @see [JsonAdapter]
 */
class WireMessageAdapter<M : Message<M, B>, B : Message.Builder<M, B>>(
    private val messageAdapter: RuntimeMessageAdapter<M, B>,
    private val jsonAdapters: List<JsonAdapter<Any?>>,
    private val redactedFieldsAdapter: JsonAdapter<Any?>,
) : JsonAdapter<M>() {
    private val jsonNames: List<String>
    private val jsonAlternateNames: List<String?>
    private val options: JsonReader.Options

    init {
        jsonNames = messageAdapter.jsonNames
        jsonAlternateNames = messageAdapter.jsonAlternateNames
        val optionList = ArrayList<String>()
        for (i in jsonNames.indices) {
            val name = jsonNames[i]
            optionList.add(name)
            optionList.add(jsonAlternateNames[i] ?: (name + '\u0000'))
        }
        options = JsonReader.Options.of(*optionList.toTypedArray())
    }

    override fun fromJson(reader: JsonReader): M {
        val builder = messageAdapter.newBuilder()
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            val fieldIndex = (index / 2)
            // A null decoded value leaves the builder field unset.
            val value = jsonAdapters[fieldIndex].fromJson(reader) ?: continue
            messageAdapter.fieldBindingsArray[fieldIndex].set(builder, value)
        }
        reader.endObject()
        return builder.build()
    }

    override fun toJson(writer: JsonWriter, message: M?) {
        val redact = RedactedTags.check(writer.tag(RedactedTag::class.java))
        val redacted_fields: JsonAdapter<Any?>? = if (redact == true) redactedFieldsAdapter else null
        writer.beginObject()
        messageAdapter.writeAllFields(
            message,
            jsonAdapters,
            redacted_fields
        ) { name: String, value: Any?, adapter: JsonAdapter<Any?> ->
            writer.name(name)
            adapter.toJson(writer, value)
        }
        writer.endObject()
    }
}
