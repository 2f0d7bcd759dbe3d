// Stand-in for the SafeDK runtime's reflection helper (SafeDK injects its runtime at build time; no registry
// serves it): reads a field by name from an object or its superclasses.
package com.safedk.android.utils;

import java.lang.reflect.Field;

public class g
{
  public static Object a(Object object, String fieldName)
  {
    for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
    {
      try
      {
        Field field = c.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
      }
      catch (NoSuchFieldException e)
      {
        // look in the superclass
      }
      catch (IllegalAccessException e)
      {
        return null;
      }
    }
    return null;
  }
}
