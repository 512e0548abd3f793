/*
 * Converts parameters between React Native ReadableMaps, org.json objects, plain Maps and Android
 * Bundles. The ReadableMap and JSON entry points first turn their input into a nested Map, then
 * mapToBundle walks it recursively. BundleToMap reverses the walk, turning nested Bundles back
 * into Maps and rebuilding each list item by item.
 */
package com.telderix.bolt.rn;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RN 参数（ReadableMap）、JSON、Map 与 Bundle 之间的转换。
 * 嵌套的对象为 Bundle，对象数组为 Bundle 列表，其余数组为 ArrayList。
 */
public class ReactCommon {

    public static Bundle toBundle(ReadableMap map) {
        return mapToBundle(map.toHashMap());
    }

    public static JSONObject convertReadableToJsonObject(ReadableMap map) {
        // The JSONObject is built directly from the HashMap, so nested maps and lists are
        // converted by that constructor, not by fromJson.
        return new JSONObject(map.toHashMap());
    }

    public static Bundle json2Bundle(JSONObject json) {
        // The cast holds because fromJson returns a Map whenever it is given a JSONObject.
        return mapToBundle((Map<String, ?>) fromJson(json));
    }

    public static Bundle mapToBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        // A null map gives an empty Bundle rather than null.
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                bundle.putBundle(key, mapToBundle((Map<String, ?>) value));
            } else if (value instanceof List) {
                ArrayList<Bundle> bundles = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    if (item instanceof Map) {
                        bundles.add(mapToBundle((Map<String, ?>) item));
                    }
                }
                // A list becomes a Bundle list only if it is non-empty and every item is a Map:
                // [{a:1},{b:2}] gives two Bundles, while [1,{a:1}] gives one Bundle against two
                // items and is stored as a Serializable copy of the raw items.
                if (!bundles.isEmpty() && bundles.size() == ((List<?>) value).size()) {
                    bundle.putParcelableArrayList(key, bundles);
                } else {
                    bundle.putSerializable(key, new ArrayList<>((List<?>) value));
                }
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value == null) {
                // A null value is still stored under its key, so the key appears in keySet.
                bundle.putString(key, null);
            } else {
                // Any other value must be Serializable, or the cast throws ClassCastException.
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    public static Map<String, Object> BundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            map.put(key, fromBundleValue(bundle.get(key)));
        }
        return map;
    }

    private static Object fromBundleValue(Object value) {
        if (value instanceof Bundle) {
            return BundleToMap((Bundle) value);
        }
        // A list of Bundles produced by mapToBundle comes back as a list of Maps, and other list
        // items are returned as they are.
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(fromBundleValue(item));
            }
            return list;
        }
        return value;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL placeholders become Java null, so callers never see the sentinel object.
        return value == JSONObject.NULL ? null : value;
    }
}
