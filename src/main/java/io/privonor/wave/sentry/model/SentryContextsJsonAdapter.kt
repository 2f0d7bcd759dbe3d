/*
 * Converts SentryContexts to and from JSON with the keys device, os, app and extra. Each context
 * is delegated to its own Moshi adapter, and reading fills local variables in whatever order the
 * keys arrive while skipping unknown keys. After the object ends, device, os and app must all have
 * been seen, while extra may be absent or null. Writing emits all four keys in a fixed order.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Types as GenericTypes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SentryContextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SentryContexts>() {

    /**
     * selectName returns the index in this list (device 0 through extra 3) or -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "device",
        "os",
        "app",
        "extra"
    )

    private val deviceAdapter: JsonAdapter<SentryDeviceContext> = moshi.adapter(
        SentryDeviceContext::class.java,
        emptySet(), "device"
    )

    private val osAdapter: JsonAdapter<SentryOsContext> = moshi.adapter(
        SentryOsContext::class.java,
        emptySet(), "os"
    )

    private val appAdapter: JsonAdapter<SentryAppContext> = moshi.adapter(
        SentryAppContext::class.java,
        emptySet(),
        "app"
    )

    private val extraAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
        GenericTypes.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "extra"
    )

    override fun toString(): String = "GeneratedJsonAdapter(SentryContexts)"

    override fun fromJson(reader: JsonReader): SentryContexts {
        reader.beginObject()
        var device: SentryDeviceContext? = null
        var os: SentryOsContext? = null
        var app: SentryAppContext? = null
        var extra: Map<String, String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required context fails at once with unexpectedNull; an absent
                // key is caught only after the loop.
                0 -> device = deviceAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                    "device", "device", reader
                )

                1 -> os = osAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                    "os", "os", reader
                )

                2 -> app = appAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                    "app", "app", reader
                )

                // Unlike the three contexts, a null result is kept, so extra simply stays null.
                3 -> extra = extraAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }

        reader.endObject()
        // missingProperty reports a required key that never appeared; for example, an object
        // holding only os and app fails on device.
        return SentryContexts(
            device = device ?: throw JsonUtil.missingProperty("device", "device", reader),
            os = os ?: throw JsonUtil.missingProperty("os", "os", reader),
            app = app ?: throw JsonUtil.missingProperty("app", "app", reader),
            extra = extra
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryContexts?) {

        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("device")
        deviceAdapter.toJson(writer, value.device)
        writer.name("os")
        osAdapter.toJson(writer, value.os)
        writer.name("app")
        appAdapter.toJson(writer, value.app)
        writer.name("extra")
        extraAdapter.toJson(writer, value.extra)
        writer.endObject()
    }
}
