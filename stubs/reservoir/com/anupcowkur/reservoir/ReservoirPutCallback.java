/*
 * Stand-in for Reservoir's callback of an asynchronous put (see Reservoir).
 */
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
