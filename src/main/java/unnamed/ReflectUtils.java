/*
 * Calls a method by name and parameter types on an object and returns defaultValue instead of
 * throwing on any failure.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectUtils {
    public static Object invokeMethod(Object target, String methodName, Object defaultValue, Class[] parameterTypes,
            Object... args) {
        try {
            // Only the target's own class is searched, not its superclasses. A null target, a
            // missing method, or an exception thrown by the method itself all end in the catch and
            // return defaultValue.
            Method declaredMethod = target.getClass().getDeclaredMethod(methodName, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
