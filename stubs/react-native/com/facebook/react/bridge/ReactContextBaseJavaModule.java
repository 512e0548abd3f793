/*
 * Stand-in for React Native's ReactContextBaseJavaModule: a native module that knows its context.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.support.annotation.Nullable;

/**
 * Implements NativeModule directly, unlike React Native's, which extends BaseJavaModule.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final @Nullable Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
