/*
 * Stand-in for React Native's ReadableArray: a JS array as native code reads it.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    /** The whole array in plain Java: HashMap, ArrayList, Double, String, Boolean, null. */
    ArrayList<Object> toArrayList();
}
