/*
 * Stand-in helper for the JSON callbacks of the outside HTTP libraries (network.http.*,
 * app.http.*, net.http.*, com.okhttp.manager.*; none on Maven Central). Finds the body type a
 * callback subclass gives its generic base and parses the response text into it with fastjson.
 */
package com.lzy.okgo.convert;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public final class JsonConvert {

    private JsonConvert() {
    }

    /**
     * The type bound to the first type parameter of {@code base} along the superclass chain of
     * {@code start}, or null when a raw or unbound use leaves it unknown.
     */
    public static Type resolveType(Class<?> start, Class<?> base) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Type current = start;
        while (current != null) {
            Class<?> raw;
            if (current instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) current;
                raw = (Class<?>) pt.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    while (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(vars[i], arg);
                }
            } else if (current instanceof Class) {
                raw = (Class<?>) current;
            } else {
                return null;
            }
            if (raw == base) {
                TypeVariable<?>[] vars = base.getTypeParameters();
                if (vars.length == 0) {
                    return null;
                }
                Type bound = bindings.get(vars[0]);
                return bound instanceof TypeVariable ? null : bound;
            }
            current = raw.getGenericSuperclass();
        }
        return null;
    }

    /** Parses text into type; String gives the text itself, an unknown type or blank text null. */
    @SuppressWarnings("unchecked")
    public static <T> T parse(String text, Type type) {
        if (type == null || text == null) {
            return null;
        }
        if (type == String.class) {
            return (T) text;
        }
        if (text.trim().isEmpty()) {
            return null;
        }
        return JSON.parseObject(text, type);
    }

    public static <T> T convert(okhttp3.Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        return parse(body == null ? null : body.string(), type);
    }
}
