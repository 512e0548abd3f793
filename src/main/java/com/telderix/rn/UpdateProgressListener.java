/*
 * A single-callback interface signalling that a download has begun.
 */
package com.telderix.rn;

/**
 * 下载开始的监听
 */
public interface UpdateProgressListener {
    void start();
}
