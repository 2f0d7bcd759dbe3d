package p.haeg.mediation

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/** Reads an object's fields by reflection, its superclasses' included. */
object FieldAccessor {

    /** The fields of [obj]'s class, and of its superclasses when [recursive]; static ones only when [withStatic]. */
    @JvmStatic
    fun getAllFields(obj: Any?, recursive: Boolean, withStatic: Boolean): List<Field> {
        val fields = ArrayList<Field>()
        var clazz: Class<*>? = obj?.javaClass
        // Object's fields are never listed; with recursive false only the object's own class is
        // read.
        while (clazz != null && clazz != Any::class.java) {
            // A class whose fields can't be listed, e.g. one naming a type missing at runtime, is
            // skipped rather than failing the whole walk.
            runCatching { clazz.declaredFields }.getOrNull()?.forEach {
                if (withStatic || !Modifier.isStatic(it.modifiers)) fields.add(it)
            }
            if (!recursive) break
            clazz = clazz.superclass
        }
        return fields
    }

    @JvmStatic
    fun getFieldValue(obj: Any?, field: Field?): Any? {
        if (obj == null || field == null) return null
        return try {
            field.isAccessible = true
            field.get(obj)
        } catch (e: Exception) {
            null
        } catch (e: LinkageError) {
            null
        }
    }

    /** The value of the field named [name] of [obj] (its superclasses' included), if it is a [type]. */
    @JvmStatic
    fun <T> getFieldValue(obj: Any?, name: String, type: Class<T>): T? {
        val value = getFieldValue(obj, obj?.let { findFieldByName(it.javaClass, name) })
        // A null value, or one of another type, yields null.
        return if (type.isInstance(value)) type.cast(value) else null
    }

    @JvmStatic
    fun findFieldByName(clazz: Class<*>, name: String): Field? {
        var c: Class<*>? = clazz
        while (c != null) {
            // The nearest declaration wins: a subclass field hides a superclass one of the same
            // name.
            runCatching { c.getDeclaredField(name) }.getOrNull()?.let { return it }
            c = c.superclass
        }
        return null
    }

    /** The first field of [clazz] (or its superclasses) whose type's simple name is [typeName]. */
    @JvmStatic
    fun findFieldByType(clazz: Class<*>, typeName: String): Field? {
        var c: Class<*>? = clazz
        while (c != null) {
            // Matches by simple name only, so same-named types from different packages are not
            // told apart.
            runCatching { c.declaredFields }.getOrNull()?.firstOrNull { it.type.simpleName == typeName }?.let { return it }
            c = c.superclass
        }
        return null
    }

    /** The value of a field named [name] found in [obj]'s graph within [maxDepth] hops, if it is a [type]. */
    @JvmStatic
    fun <T> getFieldValueInHierarchy(obj: Any?, name: String, maxDepth: Int, type: Class<T>): T? {
        val value = ReflectionUtils2.walk(obj, maxDepth) { field, value -> field.name == name && type.isInstance(value) }?.value()
        return if (type.isInstance(value)) type.cast(value) else null
    }
}
