/*
 * Stand-in for React Native's ReactRootView. Nothing renders: starting an application records the
 * JS component and its launch options and has the instance manager build its React context.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;
    private @Nullable Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle launchOptions) {
        mJSModuleName = moduleName;
        mAppProperties = launchOptions;
        reactInstanceManager.createReactContext();
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public @Nullable Bundle getAppProperties() {
        return mAppProperties;
    }
}
