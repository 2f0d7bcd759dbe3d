package com.mibefen.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * One step of a cached reflection path (server config or a path found before): the field by name and
 * declaring class, how to follow it, and once met, the Field itself.
 */
public class CachedField {
    private final String name;
    private final String className;
    private final CachedFieldType type;
    private Field field;

    public CachedField(String name, String className, CachedFieldType type) {
        this.name = name;
        this.className = className;
        // A null type becomes REGULAR, so getType never returns null and toJSONObject can call
        // type.name().
        this.type = type == null ? CachedFieldType.REGULAR : type;
    }

    public CachedField(Field field, CachedFieldType type) {
        this(field.getName(), field.getDeclaringClass().getName(), type);
        // Takes name and class from the Field itself, so this step is fully loaded immediately.
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public CachedFieldType getType() {
        return type;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    /** The step's field once it has been met on an object. */
    public boolean isFullyLoaded() {
        return field != null;
    }

    /** Whether the field is this step's: same name, and same declaring class when the step names one. */
    public boolean isSameField(Field other) {
        if (other == null || !other.getName().equals(name)) {
            return false;
        }
        // A null or empty class name matches any declaring class. Example: a step named mAd with
        // no class matches every field called mAd.
        return className == null || className.isEmpty() || other.getDeclaringClass().getName().equals(className);
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("n", name);
            // org.json drops a key put with null, so "c" is absent for a step without a class.
            // fromJSONObject reads it back as null.
            json.put("c", className);
            json.put("t", type.name());
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        return json;
    }

    /** The step of its JSON ({"n": name, "c": declaring class, "t": type}), null without a name. */
    public static CachedField fromJSONObject(JSONObject json) {
        if (json == null || json.optString("n").isEmpty()) {
            return null;
        }
        CachedFieldType type;
        try {
            // A missing or unknown type name falls back to REGULAR instead of failing.
            type = CachedFieldType.valueOf(json.optString("t", CachedFieldType.REGULAR.name()));
        } catch (IllegalArgumentException e) {
            type = CachedFieldType.REGULAR;
        }
        return new CachedField(json.optString("n"), json.optString("c", null), type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CachedField)) return false;
        CachedField that = (CachedField) o;
        // The resolved Field is ignored, so loaded and unloaded copies of a step are equal.
        // hashCode uses the same three parts.
        return name.equals(that.name) && Objects.equals(className, that.className) && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, className, type);
    }
}
