/*
 * Converts SentryBreadcrumbs to and from a JSON object with a single "values" key. Reading matches
 * names against the options table, hands the value to a list adapter taken from the Moshi
 * instance, and skips every other key. A bitmask records whether "values" appeared. If it did, the
 * primary constructor is called directly; if not, the default-arguments constructor is found once
 * by reflection, cached, and supplies the empty-list default. Writing always emits the "values"
 * key.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Types as GenericTypes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class SentryBreadcrumbsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SentryBreadcrumbs>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "values"
    )

    private val valuesAdapter: JsonAdapter<List<SentryBreadcrumbValue>> = moshi.adapter(
        GenericTypes.newParameterizedType(List::class.java, SentryBreadcrumbValue::class.java),
        emptySet(), "values"
    )

    @Volatile
    private var constructorRef: Constructor<SentryBreadcrumbs>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SentryBreadcrumbs)"

    override fun fromJson(reader: JsonReader): SentryBreadcrumbs {
        reader.beginObject()
        var values: List<SentryBreadcrumbValue>? = null

        // Bit 0 is cleared once "values" has been read.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for values is rejected here rather than treated as
                    // missing.
                    values = valuesAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                        "values",
                        "values",
                        reader
                    )
                    // Example: -1 and 0xFFFFFFFE gives -2, the value checked after the loop.
                    mask0 = (mask0 and 0xFFFFFFFE.toInt())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }

        reader.endObject()
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return SentryBreadcrumbs(values as List<SentryBreadcrumbValue>)
        } else {
            // A missing value falls back to the synthetic default-arguments constructor.
            val localConstructor = constructorRef
                ?: SentryBreadcrumbs::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // For {} the mask stays -1, so the set bit 0 tells the constructor to apply the
            // emptyList() default; the trailing null fills the marker parameter.
            return localConstructor.newInstance(values, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryBreadcrumbs?) {

        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("values")
        valuesAdapter.toJson(writer, value.values)
        writer.endObject()
    }
}
