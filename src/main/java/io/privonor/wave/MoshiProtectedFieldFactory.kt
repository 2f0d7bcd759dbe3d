package io.privonor.wave

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.wire.WireJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Gives Moshi the adapters the SDK ships: Wire's for the protobuf messages, and for a class of the SDK the checked-in
 * `<Class>_<Nested>JsonAdapter` beside it (made with the Moshi instance, and the type arguments where it takes them).
 */
class MoshiProtectedFieldFactory : JsonAdapter.Factory {
    private val wireFactory = WireJsonAdapterFactory()

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Wire gets the first chance, so protobuf types never reach the lookup below.
        wireFactory.create(type, annotations, moshi)?.let { return it }
        val rawType = Types.getRawType(type)
        // Qualified types and classes outside the SDK package are left to Moshi's other factories.
        if (annotations.isNotEmpty() || !rawType.name.startsWith("io.privonor.wave.")) return null
        val adapterClass = try {
            // Uses the class's own loader and initializes the adapter class; no adapter class
            // means null.
            Class.forName(Types.generatedJsonAdapterName(rawType.name), true, rawType.classLoader)
        } catch (e: ClassNotFoundException) {
            return null
        }
        // Generic types need the (Moshi, Type[]) constructor; isAccessible lets a private
        // constructor be called.
        val adapter = if (type is ParameterizedType) {
            adapterClass.getDeclaredConstructor(Moshi::class.java, Array<Type>::class.java)
                .apply { isAccessible = true }.newInstance(moshi, type.actualTypeArguments)
        } else {
            adapterClass.getDeclaredConstructor(Moshi::class.java).apply { isAccessible = true }.newInstance(moshi)
        }
        // nullSafe: a JSON null reads and writes as null without reaching the adapter.
        return (adapter as JsonAdapter<*>).nullSafe()
    }
}
