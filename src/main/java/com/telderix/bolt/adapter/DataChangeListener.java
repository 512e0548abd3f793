/*
 * Callback given the event, the current count and whether the change was an addition.
 */
package com.telderix.bolt.adapter;

/**
 * 数量变化监听
 */
public interface DataChangeListener {
    void dataChange(DataChangeEvent event, int currentNum, boolean add);
}
