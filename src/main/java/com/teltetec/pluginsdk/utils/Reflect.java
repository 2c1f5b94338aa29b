/*
 * The static on factories choose the wrapped class and the receiver. method and field look up a
 * member, make it accessible and return a MethodInvoker or FieldAccessor bound to that receiver,
 * whose call, get and set do the work. A null receiver makes those uses static, which fails for
 * instance members. Lookup misses and reflective failures are rethrown as ReflectException, and an
 * invoked method's own exception is unwrapped first.
 */
package com.teltetec.pluginsdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Small reflection helper: wraps an object (or a class, for static members) and reaches its
 * methods and fields by name, private ones and those of superclasses included.
 * <pre>
 * Reflect.on(obj).method("name", String.class).call("arg");
 * Reflect.on("android.app.ActivityThread").method("currentApplication").call();
 * Reflect.on(obj).field("size").get();
 * </pre>
 * Failures are thrown as the unchecked {@link ReflectException}.
 */
public class Reflect {

    private final Class<?> type;
    /** Null when this wraps a class, so members are used statically. */
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /** Wraps the class of this name, for its static members. */
    public static Reflect on(String className) throws ReflectException {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /** Wraps a class, for its static members. */
    public static Reflect on(Class<?> clazz) {
        // A null class gives null instead of throwing, so callers must check before chaining.
        return clazz == null ? null : new Reflect(clazz, null);
    }

    /** Wraps an object; null gives null. */
    public static Reflect on(Object object) {
        if (object == null) {
            return null;
        }
        // A Class passed as Object is treated as a class for reaching its statics, not as a Class
        // instance whose own methods are wanted.
        if (object instanceof Class) {
            return on((Class<?>) object);
        }
        return new Reflect(object.getClass(), object);
    }

    /** The wrapped object, or null for a wrapped class. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    public Class<?> type() {
        return type;
    }

    /** The method of this name taking exactly these parameter types. */
    public MethodInvoker method(String name, Class<?>... parameterTypes) throws ReflectException {
        // A null varargs array is read as no parameters.
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        Method method = null;
        try {
            // getMethod finds public methods, inherited ones included. Parameter types must match
            // exactly, so Integer.class will not find a method taking int.
            method = type.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            // Only when no public match exists are declared methods searched from the class
            // upward, which adds private and protected ones; the nearest declaring class wins.
            for (Class<?> c = type; c != null && method == null; c = c.getSuperclass()) {
                try {
                    method = c.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        if (method == null) {
            throw new ReflectException("No method " + name + " in " + type.getName());
        }
        method.setAccessible(true);
        return new MethodInvoker(method, object);
    }

    /** The field of this name. */
    public FieldAccessor field(String name) throws ReflectException {
        Field field = null;
        // Fields are searched only by declaration, class by class upward, so private fields are
        // found and a subclass field hides a same-named one above it.
        for (Class<?> c = type; c != null && field == null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        if (field == null) {
            throw new ReflectException("No field " + name + " in " + type.getName());
        }
        field.setAccessible(true);
        return new FieldAccessor(field, object);
    }

    public static class MethodInvoker {
        private final Method method;
        private final Object receiver;

        MethodInvoker(Method method, Object receiver) {
            this.method = method;
            this.receiver = receiver;
        }

        /** Calls the method and returns its result (null for void). */
        public Object call(Object... args) throws ReflectException {
            try {
                // args is passed as the varargs array, so call() with no arguments passes an empty
                // array.
                return method.invoke(receiver, args);
            } catch (InvocationTargetException e) {
                // Unwraps the method's own exception, so the cause is what the method threw and
                // not the reflection wrapper.
                throw new ReflectException(e.getTargetException());
            } catch (Exception e) {
                // Covers a wrong argument count or types, access errors, and a null receiver for
                // an instance method.
                throw new ReflectException(e);
            }
        }

        /** Same as call. */
        public Object invoke(Object... args) throws ReflectException {
            return call(args);
        }
    }

    public static class FieldAccessor {
        private final Field field;
        private final Object receiver;

        FieldAccessor(Field field, Object receiver) {
            this.field = field;
            this.receiver = receiver;
        }

        public Object get() throws ReflectException {
            try {
                // A null receiver reads a static field; for an instance field that throws, and the
                // exception is wrapped.
                return field.get(receiver);
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }

        public void set(Object value) throws ReflectException {
            try {
                field.set(receiver, value);
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
    }

    /**
     * It is unchecked, so callers need not declare it; the throws clauses above only document it.
     */
    public static class ReflectException extends RuntimeException {
        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
