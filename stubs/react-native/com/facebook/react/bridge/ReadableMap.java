/*
 * Stand-in for React Native's ReadableMap: a JS object as native code reads it. A missing key
 * throws; a value of another type throws ClassCastException.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    /** The whole object in plain Java: HashMap, ArrayList, Double, String, Boolean, null. */
    HashMap<String, Object> toHashMap();
}
