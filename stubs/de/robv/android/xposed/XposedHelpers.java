/*
 * Stand-in for the Xposed framework's XposedHelpers (the host's API; no registry serves it): the
 * members this module calls, done with plain reflection.
 */
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class XposedHelpers {
    private XposedHelpers() {
    }

    /** Reads a field of obj or of one of its superclasses; NoSuchFieldError when none has it. */
    public static Object getObjectField(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalAccessError(e.getMessage());
            }
        }
        throw new NoSuchFieldError(obj.getClass().getName() + "#" + fieldName);
    }

    /**
     * Hooks the declared method of the named class; the last argument is the callback, the ones
     * before it the parameter types (classes or class names).
     */
    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
                                         Object... parameterTypesAndCallback) {
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        try {
            Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
            for (int i = 0; i < types.length; i++) {
                Object type = parameterTypesAndCallback[i];
                types[i] = type instanceof Class ? (Class<?>) type
                        : Class.forName((String) type, false, classLoader);
            }
            Method method = Class.forName(className, false, classLoader).getDeclaredMethod(methodName, types);
            XposedBridge.hookMethod(method, callback);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(className + "#" + methodName);
        }
    }
}
