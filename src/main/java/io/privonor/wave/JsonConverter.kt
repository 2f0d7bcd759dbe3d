package io.privonor.wave

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.privonor.wave.utils.moshi.ByteStringJsonAdapter
import io.privonor.wave.utils.moshi.DateJsonAdapter

/**
 * Responsible for the conversion of objects to/from JSON strings.
 * By default, injects the [MoshiProtectedFieldFactory] and [DateJsonAdapter].
 */
class JsonConverter(
        private var moshi: Moshi = Moshi.Builder()
                .add(MoshiProtectedFieldFactory())
                .add(DateJsonAdapter())
                .add(ByteStringJsonAdapter())
                .addLast(KotlinJsonAdapterFactory())
                .build()
) {
    /**
     * The builder adds KotlinJsonAdapterFactory last, so the custom factories and adapters are
     * consulted before it.
     */
    fun getAdapter(type: Class<*>): JsonAdapter<Any> = moshi.adapter<Any>(type)

    /**
     * @param enhancer a block fed by a [Moshi.Builder]
     */
    fun configure(enhancer: Moshi.Builder.() -> Unit) {
        // Rebuilds from the current instance, so repeated calls stack their changes; later
        // getAdapter calls see the new instance.
        moshi = moshi.newBuilder().also(enhancer).build()
    }

    /**
     * @throws [AdException] if the value deserializes to null
     */
    fun fromJson(type: Class<*>, value: String): Any = getAdapter(type).fromJson(value)
            ?: throw AdException("Unable to deserialize ${type.simpleName} value.")

    /**
     * Optionally report any error or try catch that will return null on caught errors.
     * @see [fromJson]
     */
    fun fromJsonOrNull(type: Class<*>, value: String, report: Boolean = false): Any? = if (report) {
        // With report set, failures are logged; either way any Exception, including the
        // AdException for a null result, gives null.
        try {
            fromJson(type, value)
        } catch (e: Exception) {
            Logger.error(LogCategory.Unknown, "Unknown error happened", e)
            null
        }
    } else {
        try {
            fromJson(type, value)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Optionally report any error or try catch that will return null on caught errors.
     * @see [toJson]
     */
    fun toJsonOrNull(entity: Any?, report: Boolean = false): String? = if (entity != null) {
        // A null entity gives null without calling Moshi.
        if (report) {
            try {
                // Uses the adapter for Any, which picks the adapter from the entity's runtime
                // class.
                toJson(Any::class.java, entity)
            } catch (e: Exception) {
                Logger.error(LogCategory.Unknown, "Unknown error happened", e)
                null
            }
        } else {
            try {
                toJson(Any::class.java, entity)
            } catch (e: Exception) {
                null
            }
        }
    } else {
        null
    }

    fun toJson(type: Class<*>, entity: Any?): String = getAdapter(type)
            .toJson(entity)
}
