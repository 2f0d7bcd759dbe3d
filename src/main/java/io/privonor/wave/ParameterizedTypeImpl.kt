/*
 * Implements java.lang.reflect.ParameterizedType so that generic types like List<String> can be
 * built at runtime. create checks the owner against the raw class's enclosing class and
 * canonicalizes the owner, the raw type and every argument before construction. Equality is
 * delegated to GenericTypes.typesEqual, so an instance can equal other ParameterizedType
 * implementations. hashCode and toString are built from the same three parts.
 */
package io.privonor.wave

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class ParameterizedTypeImpl private constructor(
    private val ownerType: Type?,
    private val rawType: Type,
    @JvmField val typeArguments: Array<Type>
) : ParameterizedType {

    companion object Factory {
        fun create(ownerType: Type?, rawType: Type, vararg typeArguments: Type): ParameterizedTypeImpl {
            if (rawType is Class<*>) {
                val enclosingClass: Class<*>? = rawType.enclosingClass
                if (ownerType != null) {
                    // This check runs only when rawType is a Class. A nested class needs its
                    // enclosing class as the owner, so Map.Entry needs Map. A top-level class
                    // rejects any non-null owner.
                    if (enclosingClass == null || toRawClass(ownerType) != enclosingClass) {
                        throw IllegalArgumentException(
                            "unexpected owner type for $rawType: $ownerType"
                        )
                    }
                } else if (enclosingClass != null) {
                    throw IllegalArgumentException("unexpected owner type for $rawType: null")
                }
            }
            val arguments: Array<Type> = typeArguments.toTypedArray()
            for (index in arguments.indices) {
                // Each argument is validated before it is canonicalized, so an invalid type throws
                // before any instance exists.
                requireValidType(arguments[index])
                arguments[index] = canonicalize(arguments[index])
            }
            return ParameterizedTypeImpl(
                ownerType = ownerType?.let { canonicalize(it) },
                rawType = canonicalize(rawType),
                typeArguments = arguments
            )
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored arguments.
     */
    override fun getActualTypeArguments(): Array<Type> = typeArguments.clone()
    override fun getRawType(): Type = rawType
    override fun getOwnerType(): Type? = ownerType

    override fun equals(other: Any?) =
        other is ParameterizedType && GenericTypes.typesEqual(this, other)

    /**
     * hashCodeOrZero lets a null owner contribute to the hash without a null dereference.
     */
    override fun hashCode() = typeArguments.contentHashCode() xor rawType.hashCode() xor hashCodeOrZero(ownerType)

    /**
     * The capacity assumes roughly 30 characters per type. Arguments are joined with ", " inside
     * angle brackets, and a type with no arguments prints just the raw type.
     */
    override fun toString(): String = buildString(capacity = 30 * (typeArguments.size + 1)) {
        append(typeToString(rawType))

        if (typeArguments.isEmpty()) {
            return@buildString
        }

        append("<").append(typeToString(typeArguments[0]))
        for (i in 1 until typeArguments.size) {
            append(", ").append(typeToString(typeArguments[i]))
        }

        append(">")
    }
}
