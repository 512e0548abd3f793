/*
 * Stand-in for React Native's WritableMap: a JS object native code builds. Numbers are kept as
 * doubles, as JS has them.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);
}
