/*
 * Static helpers that read fields or call a no-argument static method by name through reflection.
 * When a lookup fails they return null, false or a caller-supplied default instead of throwing.
 */
package com.mibefen.unity.mediation.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static <T> T getObjectUsingParameterName(Object classObj, String name, Class<T> toCastType) {
        T retVal = null;
        try {
            // getDeclaredField sees only fields declared on the object's exact runtime class, so
            // an inherited field ends in NoSuchFieldException and the method returns null.
            Field field = classObj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object obj = field.get(classObj);
            // A null value or one of another type is not an instance, so the result stays null.
            if (toCastType.isInstance(obj)) {
                retVal = toCastType.cast(obj);
            }

        } catch (IllegalAccessException | TypeNotPresentException | NoSuchFieldException ignored) {

        }
        return retVal;
    }

    public static <T> T getStaticObject(Class<?> fromClazz, Class<T> clazz, String fieldName) {

        T retVal = null;
        try {
            Field field = fromClazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object obj = field.get(null);
            if (clazz.isInstance(obj)) {
                retVal = clazz.cast(obj);
            }

        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException ignored) {

        }

        return retVal;
    }

    public static Object getSingletonObject(String packageName, String className, String getInstanceMethodName) {
        try {
            // Builds the class name by joining with a dot, so "a.b" and "C" load "a.b.C". The
            // method must take no arguments and is invoked statically. Any failure returns null.
            Class<?> supersonicClass = Class.forName(packageName + "." + className);
            Method method = supersonicClass.getDeclaredMethod(getInstanceMethodName);
            return method.invoke(null);

        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getStaticStringOrNull(Class<?> fromClazz, String name, String defaultValue) {
        try {
            Field SDK_KEY = fromClazz.getDeclaredField(name);
            SDK_KEY.setAccessible(true);
            // A non-String value falls into the catch and returns defaultValue, but a field that
            // holds null returns null rather than the default.
            return (String) SDK_KEY.get(null);
        } catch (Exception ignore) {
            return defaultValue;
        }
    }
}
