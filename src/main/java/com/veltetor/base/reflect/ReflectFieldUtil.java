/*
 * Reads and writes fields by name. Both public methods reject a null target, then share getField,
 * which searches from the object's runtime class up through its superclasses. The first match is
 * made accessible before the caller gets or sets it.
 */
package com.veltetor.base.reflect;

import java.lang.reflect.Field;

/**
 * 字段反射工具。字段按名称从对象的类开始沿父类向上查找，找到的第一个即为目标，私有字段也可读写。
 */
public class ReflectFieldUtil {

    /**
     * 读取 target 上名为 fieldName 的字段值
     *
     * @throws ReflectIllegalArgumentsException target 为空、fieldName 为空或找不到该字段
     */
    public static Object getFieldValue(Object target, String fieldName)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        if (target == null) {
            throw new ReflectIllegalArgumentsException("target is null");
        }
        // The search starts at the runtime class, so a subclass field with the same name hides the
        // parent's field.
        Field field = getField(target.getClass(), fieldName);
        return field.get(target);
    }

    /**
     * 把 target 上名为 fieldName 的字段设为 value
     *
     * @throws ReflectIllegalArgumentsException target 为空、fieldName 为空或找不到该字段
     */
    public static void setFieldValue(Object target, String fieldName, Object value)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        if (target == null) {
            throw new ReflectIllegalArgumentsException("target is null");
        }
        Field field = getField(target.getClass(), fieldName);
        // Field.set throws the unchecked IllegalArgumentException for a value of the wrong type,
        // or for null given to a primitive field. That exception passes straight through to the
        // caller.
        field.set(target, value);
    }

    /**
     * 从 clazz 开始沿父类查找字段，并设为可访问
     */
    static Field getField(Class<?> clazz, String fieldName) throws ReflectIllegalArgumentsException {
        if (clazz == null || fieldName == null || fieldName.length() == 0) {
            throw new ReflectIllegalArgumentsException("class or field name is empty");
        }
        // Only the superclass chain is searched, not interfaces, so a constant declared only in an
        // interface is not found.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            }
        }
        // Reached only after the whole chain up to Object has failed. The message names the class
        // the search started from.
        throw new ReflectIllegalArgumentsException("field " + fieldName + " not found in " + clazz.getName());
    }
}
