/*
 * Converts VastContent.Media to and from a JSON object with the keys id, adId, type and url. Only
 * id may be null or missing; the other three are required strings. Two String adapters come from
 * the Moshi instance: a nullable one for id, and a non-null one shared by adId, type and url.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "UNCHECKED_CAST")
public class VastContent_MediaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.Media>() {
    /**
     * Index order is id 0, adId 1, type 2 and url 3, which matches the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "adId", "type", "url")

    /**
     * Nullable String adapter, used only for id, so a JSON null or an absent id is accepted.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "id",
        )

    /**
     * Non-null String adapter shared by adId, type and url, in reading and in writing.
     */
    private val idAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "adId",
        )

    /**
     * The reader must be at an object's opening brace. A repeated key keeps its last value, and
     * unknown keys are skipped. Example: {"adId":"a","type":"t","url":"u"} gives Media with id
     * null, while {"adId":"a","type":"t"} throws missingProperty for url after the object is read.
     */
    override fun fromJson(reader: JsonReader): VastContent.Media? {
        var id: String? = null
        var adId: String? = null
        var type: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = stringAdapter.fromJson(reader)

                1 -> adId = idAdapter.fromJson(reader) ?: throw unexpectedNull("adId", "adId", reader)

                2 -> type = idAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)

                3 -> url = idAdapter.fromJson(reader) ?: throw unexpectedNull("url", "url", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Drops the unknown key's full value, nested parts included.
                    reader.skipValue()
                }

                else -> continue
            }
        }
        reader.endObject()
        // id is passed as it is; a missing adId, type or url throws missingProperty.
        return VastContent.Media(
            id = id,
            adId = adId ?: throw missingProperty("adId", "adId", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            url = url ?: throw missingProperty("url", "url", reader),
        )
    }

    /**
     * Writes id, adId, type and url in that order; a null id is handed to the nullable adapter as
     * it is.
     */
    override fun toJson(
        writer: JsonWriter,
        value: VastContent.Media?,
    ) {
        // A null Media is rejected; wrap with nullSafe() to write a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("adId")
        idAdapter.toJson(writer, value.adId)
        writer.name("type")
        idAdapter.toJson(writer, value.type)
        writer.name("url")
        idAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Media)"
}
