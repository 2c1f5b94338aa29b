/*
 * Checked exception, so callers of the reflection helpers must catch or declare it. Both
 * constructors pass message and cause straight to Exception.
 */
package com.veltetor.base.reflect;

/**
 * 反射参数不合法时抛出：目标对象或类为空、名称为空，或找不到对应的字段/方法。
 */
public class ReflectIllegalArgumentsException extends Exception {

    public ReflectIllegalArgumentsException(String message) {
        super(message);
    }

    public ReflectIllegalArgumentsException(String message, Throwable cause) {
        super(message, cause);
    }
}
