/*
 * Carries a count alongside the object that raised it, for passing to DataChangeListener.
 */
package com.telderix.bolt.adapter;

import java.util.EventObject;

public class DataChangeEvent extends EventObject {
    private final int currentNum;

    public DataChangeEvent(Object source, int currentNum) {
        super(source);
        this.currentNum = currentNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }
}
