/*
 * Stand-in for React Native's map between JS and native code, backed by a HashMap.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Narrower than React Native's JavaOnlyMap: it has no getInt, getDouble, getBoolean, putBoolean,
 * putNull, putMap or putArray, and put is package-private.
 */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new HashMap<>();

    void put(String key, Object value) {
        mBackingMap.put(key, value);
    }

    private Object get(String name) {
        if (!mBackingMap.containsKey(name)) {
            throw new NoSuchElementException("No such key: " + name);
        }
        return mBackingMap.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            map.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }
}
