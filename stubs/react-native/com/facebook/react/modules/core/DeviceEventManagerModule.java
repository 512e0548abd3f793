/*
 * Stand-in for React Native's DeviceEventManagerModule, here only the holder of the JS event
 * emitter interface. ReactContext.getJSModule keeps what is emitted (no JS runs).
 */
package com.facebook.react.modules.core;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
