/*
 * Stand-in for React Native's Arguments: builds the maps and values that cross between JS and
 * native code.
 */
package com.facebook.react.bridge;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        return (WritableMap) makeNativeObject(bundle);
    }

    /**
     * A Java value as JS gets it: numbers become doubles; maps and bundles become ReadableMaps,
     * lists and arrays ReadableArrays (nested values too). Anything else cannot cross.
     */
    @SuppressWarnings("deprecation")
    public static Object makeNativeObject(@Nullable Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map || value instanceof Bundle) {
            JavaOnlyMap map = new JavaOnlyMap();
            if (value instanceof Bundle) {
                for (String key : ((Bundle) value).keySet()) {
                    map.put(key, makeNativeObject(((Bundle) value).get(key)));
                }
            } else {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(entry.getKey()), makeNativeObject(entry.getValue()));
                }
            }
            return map;
        }
        if (value instanceof List) {
            value = ((List<?>) value).toArray();
        }
        if (value.getClass().isArray()) {
            JavaOnlyArray array = new JavaOnlyArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.add(makeNativeObject(Array.get(value, i)));
            }
            return array;
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass() + " for JS");
    }
}
