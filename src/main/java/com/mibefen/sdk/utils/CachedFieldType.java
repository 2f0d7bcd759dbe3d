package com.mibefen.sdk.utils;

/** How a step of a reflection path is followed: into the field's value, or into each element it holds. */
public enum CachedFieldType {
    /**
     * Stored by name under "t". Renaming a constant makes old entries read back as REGULAR.
     */
    REGULAR,
    COLLECTION,
    MAP_KEY,
    MAP_VALUE,
    OBJECT_ARRAY,
    PROXY,
    CHILD_VIEW,
    WEAKREFERENCE,
    ATOMICREFERENCE
}
