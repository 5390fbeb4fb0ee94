package compat;

import java.lang.reflect.Field;

/**
 * Holds a reflected field looked up once; the auto-scroll step reads it and drops the value.
 */
public final class ReflectedField {
    public static Field cachedField;
}
