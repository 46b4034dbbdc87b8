/*
 * Calls a method by name through reflection, deriving the parameter types from the runtime classes
 * of the arguments and returning null on any failure.
 */
package app.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Class<?>[] getParamTypes(Object[] methodParams) {
        Class<?>[] paramTypes = null;
        int paramsLen = methodParams == null ? 0 : methodParams.length;
        if (methodParams != null) {
            paramTypes = new Class<?>[paramsLen];
            if (paramsLen > 0) {
                for (int i = 0; i < paramsLen; i++) {
                    // Each element must be non-null, since its class is read. Wrappers become
                    // primitives, so an Integer argument finds a method declared with int but not
                    // one declared with Integer or Object.
                    paramTypes[i] = toPrimitiveType(methodParams[i].getClass());
                }
            }
        }
        return paramTypes;
    }

    public static Class<?> toPrimitiveType(Class<?> cls) {
        if (cls.equals(Boolean.class)) {
            cls = Boolean.TYPE;
        }
        if (cls.equals(Integer.class))
            return Integer.TYPE;
        if (cls.equals(Float.class))
            return Float.TYPE;
        if (cls.equals(Double.class))
            return Double.TYPE;
        if (cls.equals(Short.class))
            return Short.TYPE;
        if (cls.equals(Long.class))
            return Long.TYPE;
        if (cls.equals(Byte.class))
            return Byte.TYPE;
        if (cls.equals(Character.class))
            return Character.TYPE;
        return cls;
    }

    /**
     * getDeclaredMethod searches only cls itself, not its superclasses, and setAccessible lets
     * private methods be called. Every Throwable is swallowed, so null can mean failure, a void
     * method or a null result.
     */
    public static Object invokeDeclaredMethod(Object parent, Class<?> cls, String methodName,
                                              Class<?>[] paramTypes, Object[] methodParams) {
        try {
            Method m = cls.getDeclaredMethod(methodName, paramTypes);
            m.setAccessible(true);
            Object result = m.invoke(parent, methodParams);
            return result;
        } catch (Throwable e) {
        }
        return null;
    }

    public static Object invokeMethod(Object parent, String methodName, Object[] methodParams) {
        // Uses the runtime class of parent, so a method declared only in a superclass is not
        // found.
        return invokeDeclaredMethod(parent, parent.getClass(), methodName,
                getParamTypes(methodParams), methodParams);
    }
}
