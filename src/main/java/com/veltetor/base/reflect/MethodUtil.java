/*
 * Forwards invokeStatic unchanged to ReflectMethodUtil.invokeStaticMethod, so method lookup,
 * argument matching and every exception come from there.
 */
package com.veltetor.base.reflect;

import java.lang.reflect.InvocationTargetException;

/**
 * 方法反射的简短入口，实际查找与调用由 {@link ReflectMethodUtil} 完成。
 */
public class MethodUtil {

    public static Object invokeStatic(Class<?> clazz, String methodName, Object[] args)
            throws IllegalAccessException, InvocationTargetException, ReflectIllegalArgumentsException {
        return ReflectMethodUtil.invokeStaticMethod(clazz, methodName, args);
    }
}
