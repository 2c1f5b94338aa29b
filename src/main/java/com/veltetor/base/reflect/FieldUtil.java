/*
 * Thin static facade over ReflectFieldUtil. Both methods pass their arguments straight through and
 * let its exceptions propagate, so lookup rules and error cases are exactly those of getFieldValue
 * and setFieldValue.
 */
package com.veltetor.base.reflect;

/**
 * 字段反射的简短入口，实际查找与读写由 {@link ReflectFieldUtil} 完成。
 */
public class FieldUtil {

    public static Object getField(Object target, String fieldName)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        return ReflectFieldUtil.getFieldValue(target, fieldName);
    }

    public static void setField(Object target, String fieldName, Object value)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectFieldUtil.setFieldValue(target, fieldName, value);
    }
}
