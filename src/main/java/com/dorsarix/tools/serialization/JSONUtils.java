package com.dorsarix.tools.serialization;

import request.QueryEncoder;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;

public final class JSONUtils {
    /**
     * Copies each value of json whose key is a field name of the target into that field, for
     * String and boolean fields. A JSONType target stands for a new instance of its type argument.
     * Returns the filled object, or null when json is null.
     */
    public static Object fromJson(JSONObject json, Object target, Object unused) {
        if (json == null) {
            return null;
        }
        try {
            if (target instanceof JSONType) {
                ParameterizedType type = (ParameterizedType) target.getClass().getGenericSuperclass();
                target = ((Class<?>) type.getActualTypeArguments()[0]).getDeclaredConstructor().newInstance();
            }
            for (Field field : QueryEncoder.collectFields(target.getClass())) {
                Class<?> t = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                String name = field.getName();
                if (t == String.class) {
                    field.set(target, json.isNull(name) ? null : json.get(name).toString());
                } else if (t == boolean.class) {
                    field.setBoolean(target, json.getBoolean(name));
                }
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
