/*
 * Converts PendingRequestInfo to and from a JSON object with the keys "request" and "adRevenue",
 * using Moshi adapters fetched once in init for the nested NotifyRequest and the nullable Double.
 * fromJson uses a bit mask to track whether adRevenue appeared, so an absent field falls back to
 * the constructor default.
 */
package io.privonor.wave.repo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.repo.BillingRepository.PendingRequestInfo
import java.lang.reflect.Constructor

internal class BillingRepository_PendingRequestInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PendingRequestInfo>() {

    private val options: JsonReader.Options
    private val requestAdapter: JsonAdapter<NotifyRequest>
    private val adapter: JsonAdapter<Double>
    /**
     * Cached reflective constructor; a race only repeats the lookup.
     */
    @Volatile
    private var lastConstructor: Constructor<PendingRequestInfo>? = null


    init {
        // The name order fixes what selectName returns: 0 for request, 1 for adRevenue and -1 for
        // any other key.
        options = JsonReader.Options.of("request", "adRevenue")
        requestAdapter = moshi.adapter(NotifyRequest::class.java, emptySet(), "request")
        adapter = moshi.adapter<Double>(Double::class.javaObjectType, emptySet(), "adRevenue")
    }

    override fun toString(): String {
        // The 22 covers "GeneratedJsonAdapter(" (21 characters) plus the closing parenthesis.
        val generatedJsonAdapterCapacity = "BillingRepository.PendingRequestInfo".length + 22
        return StringBuilder(generatedJsonAdapterCapacity).apply {
            append("GeneratedJsonAdapter(")
            append("BillingRepository.PendingRequestInfo")
            append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): PendingRequestInfo {
        reader.beginObject()
        // All bits set means every defaultable parameter is still absent; bit 1 stands for
        // adRevenue.
        var mask0 = -1

        var request: NotifyRequest? = null

        var adRevenue: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val result = this.requestAdapter.fromJson(reader)
                    // An explicit null is rejected here, while an absent key is caught later by
                    // missingProperty.
                    if (result == null) {
                        throw Util.unexpectedNull("request", "request", reader)
                    }
                    request = result
                }
                1 -> {
                    adRevenue = this.adapter.fromJson(reader)
                    // An explicit null also counts as provided, so -1 becomes 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: with adRevenue present, mask0 is 0xfffffffd and the plain constructor runs.
        // Without it, mask0 stays -1 and the branch below lets the default apply.
        if (mask0 == 0xfffffffd.toInt()) {
            return PendingRequestInfo(
                request = request ?: throw Util.missingProperty("request", "request", reader),
                adRevenue = adRevenue,
            )
        } else {
            var localConstructor = lastConstructor
            if (localConstructor == null) {
                // Kotlin's default-argument constructor takes the values, the mask and a marker,
                // and each set bit selects that parameter's default.
                localConstructor = PendingRequestInfo::class.java.getDeclaredConstructor(NotifyRequest::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                lastConstructor = localConstructor
            }
            return localConstructor.newInstance(
                request ?: throw Util.missingProperty("request", "request", reader),
                adRevenue,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PendingRequestInfo?) {
        // Nullable values need nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request")
        this.requestAdapter.toJson(writer, value.request)
        writer.name("adRevenue")
        this.adapter.toJson(writer, value.adRevenue)
        writer.endObject()
    }
}
