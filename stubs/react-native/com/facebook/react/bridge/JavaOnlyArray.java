/*
 * Stand-in for React Native's array between JS and native code, backed by an ArrayList.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements ReadableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    /**
     * Package-private, unlike React Native's JavaOnlyArray, which is filled through public push
     * methods.
     */
    void add(Object value) {
        mBackingList.add(value);
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBackingList) {
            list.add(toJava(value));
        }
        return list;
    }
}
