/*
 * Serializable holder for an array of Serializable items, so a whole set can travel in one Intent
 * extra.
 */
package com.telderix.bolt.domain.model;

import java.io.Serializable;

/**
 * 经 Intent 传递的一组位置
 */
public class IntentSerialBean<T extends Serializable> implements Serializable {
    private T[] locations;

    public T[] getLocations() {
        return locations;
    }

    public void setLocations(T[] locations) {
        this.locations = locations;
    }
}
