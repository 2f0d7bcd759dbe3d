package p.haeg.mediation

/** Reads an SDK's static field (its version constant) by reflection. */
object StaticFieldReader {

    /**
     * Throws NoSuchFieldException when the field is absent; a null value reads as "".
     */
    fun readStaticField(type: Class<*>, fieldName: String): String =
        type.getDeclaredField(fieldName).apply { isAccessible = true }.get(null)?.toString().orEmpty()
}
