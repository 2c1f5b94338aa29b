/*
 * Invokes static methods by name. findMethod walks from the given class up through its
 * superclasses and returns the first declared method whose name, parameter count and argument
 * types fit. invokeStaticMethod then calls that method with a null receiver. matches and wrap
 * decide whether the types fit, treating primitive parameters as their wrapper classes.
 */
package com.veltetor.base.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 方法反射工具。方法按名称与参数个数从类开始沿父类向上查找，参数类型须与实参兼容（基本类型按其包装类比较），
 * 私有方法也可调用。
 */
public class ReflectMethodUtil {

    /**
     * 调用 clazz 上名为 methodName 的静态方法
     *
     * @param args 实参，为 null 时按无参处理
     * @return 方法的返回值，void 方法返回 null
     * @throws ReflectIllegalArgumentsException clazz 或 methodName 为空，或找不到匹配的方法
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] args)
            throws IllegalAccessException, InvocationTargetException, ReflectIllegalArgumentsException {
        Method method = findMethod(clazz, methodName, args);
        // A null args array becomes an empty one, which matches the zero-parameter method chosen
        // by findMethod.
        return method.invoke(null, args == null ? new Object[0] : args);
    }

    static Method findMethod(Class<?> clazz, String methodName, Object[] args) throws ReflectIllegalArgumentsException {
        if (clazz == null || methodName == null || methodName.length() == 0) {
            throw new ReflectIllegalArgumentsException("class or method name is empty");
        }
        // The parameter count is compared before the types, so overloads with another arity never
        // reach matches. With null args, only zero-parameter methods qualify.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // Declared methods come back in no guaranteed order. When two overloads both accept
            // the arguments, such as m(Object) and m(String) for "x", either one may be picked.
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(methodName)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (types.length != count || !matches(types, args)) {
                    continue;
                }
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            }
        }
        throw new ReflectIllegalArgumentsException("method " + methodName + " not found in " + clazz.getName());
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            // args cannot be null here when types is non-empty, because findMethod already
            // required types.length to equal the argument count.
            Object arg = args[i];
            // wrap lets a boxed argument match its primitive parameter, such as an Integer for
            // int. Widening is not accepted: an Integer does not match long, because
            // Long.isInstance(Integer) is false.
            Class<?> type = wrap(types[i]);
            // A null argument fits any reference parameter but no primitive one, since a primitive
            // cannot receive null.
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!type.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
